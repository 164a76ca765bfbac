/*
 * Displays one stored query: its id, its service rows, its time slot and its address. newInstance
 * packs a query id and mode into the arguments, onCreate resolves the QueryInfos from
 * QueriesManager once, and onCreateView only binds the views. updateQuery fills them in on each
 * resume and, while the fragment is resumed, whenever QueriesManager notifies its observers; each
 * redraw reads the same QueryInfos fetched in onCreate. The title is built from the query's start
 * date when it has one.
 */
package fr.brinerex.cocutcore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.QueryInfos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ViewQueryFragment extends BrinerexFragment implements Observer {

    /**
     * Parsed back from the arguments and passed to both the query lookup and the service-row
     * builder.
     */
    private Constants.MODE mode;
    private QueryInfos queryInfos;
    private TextView billNumber;
    private BottomElement bottomElement;
    private LinearLayout linearLayoutPrestas;
    private TextView address1;
    private TextView address2;
    private TextView time;
    private View locationZone;

    /**
     * The mode travels as its enum name under the key "string" and is rebuilt with valueOf in
     * onCreate, so both keys here must match the ones read there.
     */
    public static ViewQueryFragment newInstance(String queryId, Constants.MODE mode) {
        ViewQueryFragment fragment = new ViewQueryFragment();
        Bundle args = new Bundle();
        args.putString("queryId", queryId);
        args.putString("string", mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode and queryInfos both stay null.
        if (getArguments() != null) {
            this.mode = Constants.MODE.valueOf(getArguments().getString("string"));
            String queryId = getArguments().getString("queryId");
            this.queryInfos = QueriesManager.getInstance().getQuery(queryId, getContext(), mode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _mLayoutInflater = inflater;
        _mContext = getContext();

        _mView = inflater.inflate(R.layout.fragment_viewquery, container, false);

        ImageView headerImage = (ImageView) _mView.findViewById(R.id.viewquery_header_image);
        // Picasso loads the header image asynchronously from the URI that Utils builds for the
        // "default_icons/query" path.
        Picasso.with(_mContext).load(Utils.getCloudinaryURI(_mContext, "default_icons/query")).into(headerImage);
        billNumber = (TextView) _mView.findViewById(R.id.viewquery_billnumber);
        linearLayoutPrestas = (LinearLayout) _mView.findViewById(R.id.viewquery_prestas_zone);
        time = (TextView) _mView.findViewById(R.id.viewquery_timeslot);
        address1 = (TextView) _mView.findViewById(R.id.viewquery_location_line1);
        address2 = (TextView) _mView.findViewById(R.id.viewquery_location_line2);
        locationZone = _mView.findViewById(R.id.viewquery_location_title_zone);
        bottomElement = (BottomElement) _mView.findViewById(R.id.viewquery_bottom);

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is redrawn before registering, so it is current before any notification;
        // onPause removes the observer so the manager stops calling update while paused.
        updateQuery();
        QueriesManager.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        QueriesManager.getInstance().deleteObserver(this);
    }

    private void updateQuery() {
        billNumber.setText(queryInfos.getUuid());
        // Clearing first keeps repeated redraws from stacking duplicate service rows.
        linearLayoutPrestas.removeAllViews();
        List<GlobalCustomBasketServices> prestas = null;

        // Any null link in the criteria chain throws here; the exception is printed and prestas
        // stays null, so the fallback below hands getPrestasView an empty list instead.
        try {
            if (prestas == null) {
                prestas = queryInfos.getCriteria().getBasketBased().getServices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prestas == null) {
            prestas = new ArrayList<>();
        }

        List<View> listViews = Utils.getPrestasView(_mContext, linearLayoutPrestas, prestas, _mLayoutInflater, false, this.mode);
        for (View v : listViews) {
            linearLayoutPrestas.addView(v);
        }
        // A query without time-based criteria (sent for "Anytime") reads "anytime"; otherwise both
        // dates of its time-based criteria must be present.
        if (queryInfos.getCriteria().getTimeBased() == null) {
            time.setText(R.string.anytime);
        } else {
            // Both timestamps are converted with Utils.getTimeInMillis and passed as Dates to
            // formatSlot along with three fixed flags.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getEndDate().getTimestamp()));

            time.setText(Utils.formatSlot(_mContext, false, true, true, cal.getTime(), cal2.getTime()));
        }

        if (queryInfos.getCriteria().getGeoBased() != null) {
            if (queryInfos.getCriteria().getGeoBased().getAddress().getInfos() != null) {
                address1.setText(queryInfos.getCriteria().getGeoBased().getAddress().getInfos().getCity());
                address1.setVisibility(View.VISIBLE);
                address2.setText(queryInfos.getCriteria().getGeoBased().getAddress().getInfos().getAddress1());
            } else if (queryInfos.getCriteria().getGeoBased().getAddress().getRaw() != null && !queryInfos.getCriteria().getGeoBased().getAddress().getRaw().isEmpty()) {
                // We just show here the raw address.
                address2.setText(queryInfos.getCriteria().getGeoBased().getAddress().getRaw());
                // The structured branch above sets this view back to visible.
                address1.setVisibility(View.GONE);
            }
        }

        // The bottom element is hidden again on every redraw.
        bottomElement.setVisibility(View.GONE);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Default title, kept when the lookup below throws, for example when a query sent for
        // "Anytime" has no time-based criteria.
        String title = getString(R.string.View_my_rdv);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()));
            title = Utils.formatDayRDV(_mContext, cal);
        } catch (Exception e) {

        }
        return new TitleInterface.Titles(title, null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void update(Observable observable, Object o) {
        // Observer callbacks can arrive off the main thread, so the redraw is posted to the UI
        // thread before touching any views.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateQuery();
            }
        });
    }
}
