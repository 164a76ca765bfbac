/*
 * Shows the ratings of one company: a header with a five-row score breakdown and the global
 * average, a list of individual ratings, and a footer. The company uuid comes from the fragment
 * arguments. onCreate looks up cached company details, and onCreateView asks the API for that
 * company's ratings, then fills a list and a per-score count array that both adapters read. While
 * started, the fragment observes ProInfosManager and reloads the cached company details on each
 * notification. The share icon sends the trade name as plain text.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.PaginationOfRatingInfos;
import io.swagger.client.model.RatingInfos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompanyFragmentAvis#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompanyFragmentAvis extends BrinerexFragment implements Observer {

    // Parameters
    private static final String ARG_UUID = "uuid";

    // Data
    private String uuid;
    /**
     * Cached company details, or null when no uuid was given or CompaniesManager does not hold the
     * company; the header text, the title and sharing all depend on it.
     */
    private CompanyInfos infos;
    /**
     * Ratings from the last usable response. adapterAvis shows them as its rows, and adapterStars
     * uses their count as the denominator of each bar.
     */
    private List<RatingInfos> proRatingInfosList = new ArrayList<>();
    /**
     * Count of ratings per integer score, indexed by the score modulo 6, so indices 0 to 5; a
     * rating of 4 increments index 4. adapterStars displays only indices 5 down to 1.
     */
    private int[] tabRatings = new int[]{0, 0, 0, 0, 0, 0};

    // Views
    private ListView avisList;
    /**
     * Lives inside the header view of avisList, so it scrolls with the ratings rather than sitting
     * above them.
     */
    private ListView starsList;

    // Mandatory public constructor
    public CompanyFragmentAvis() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment providing the company infos.
     *
     * @param companyUuid
     * @return A new instance of fragment CompanyFragmentAvis.
     */
    public static CompanyFragmentAvis newInstance(String companyUuid) {
        // The uuid is kept in the arguments rather than a field so that it is still there when the
        // framework recreates the fragment.
        CompanyFragmentAvis fragment = new CompanyFragmentAvis();
        Bundle args = new Bundle();
        args.putString(ARG_UUID, companyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or a missing uuid leave both uuid and infos null; the view still
            // builds but the request is sent with a null uuid.
            uuid = getArguments().getString(ARG_UUID, null);
            if (uuid != null) {
                infos = CompaniesManager.getInstance().getCompany(uuid);
            }
        }
    }

    /**
     * The header and footer are added before setAdapter, an order that older platform versions
     * require for ListView headers and footers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Base setup
        _mView = inflater.inflate(R.layout.fragment_pro_avis, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;
        avisList = _mView.findViewById(R.id.pro_avis_avisList);

        // Header
        View header = inflater.inflate(R.layout.fragment_pro_avis_header, avisList, false);
        starsList = header.findViewById(R.id.pro_avis_starsList);
        starsList.setAdapter(adapterStars);
        avisList.addHeaderView(header);

        // Footer
        avisList.addFooterView(inflater.inflate(R.layout.fragment_pro_avis_footer, avisList, false));

        // Avis
        avisList.setAdapter(adapterAvis);
        // A new API client is built on each view creation, so a recreated view triggers a fresh
        // request.
        DefaultApi api = new DefaultApi();
        api.setBasePath("https://api.service.example/v1");
        // The ratings are asked by the uuid of the arguments, as infos stays null when
        // CompaniesManager does not hold that company (e.g. after the process was restarted).
        api.getAllRatings(
                null,
                "false",
                null,
                uuid,
                null,
                "0",
                "100",
                null,
                Utils.getLangage(),
                null,
                null,
                new Response.Listener<PaginationOfRatingInfos>() {
                    // When the response or its results are null, the list and counts keep their
                    // previous contents, but both adapters are still notified.
                    @Override
                    public void onResponse(PaginationOfRatingInfos response) {
                        if (response != null && response.getResults() != null) {
                            // A recreated view fetches again on the same instance, so the list
                            // and the counts are emptied before they are refilled.
                            proRatingInfosList.clear();
                            Arrays.fill(tabRatings, 0);
                            for (RatingInfos ratingInfos : response.getResults()) {
                                proRatingInfosList.add(ratingInfos);

                                // Apply scores
                                int i = ratingInfos.getRating().intValue() % tabRatings.length;
                                // The rating is truncated by intValue before the modulo, so a
                                // rating of 4.5 is counted under 4, and a rating of 5 lands at
                                // index 5, the top row.
                                tabRatings[i] = tabRatings[i] + 1;
                            }
                        }
                        // Both adapters read the same list and counts, so both must redraw after
                        // the refill.
                        adapterStars.notifyDataSetChanged();
                        adapterAvis.notifyDataSetChanged();
                        log(String.valueOf(response));
                    }
                },
                this
        );

        // Header info
        if (infos != null && infos.getSocialInfos() != null && infos.getSocialInfos().getGlobal() != null) {
            // Filled once from the cached details, independently of the network request; without
            // global social info, the header keeps its layout defaults.
            TextView total = header.findViewById(R.id.pro_avis_header_total);
            total.setText(getString(
                    R.string.on_x_ratings,
                    infos.getSocialInfos().getGlobal().getNumberOfRatings().intValue()
            ));
            TextView average = header.findViewById(R.id.pro_avis_header_number);
            // The average is formatted with the same helper used for prices, giving it the app's
            // usual number format.
            average.setText(getString(R.string.x_string, Utils.formatPrice(infos.getSocialInfos().getGlobal().getGlobalAverage())));
        }
        return _mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop means notifications reach the fragment
        // only while it is visible.
        ProInfosManager.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ProInfosManager.getInstance().deleteObserver(this);
    }

    private void updateInfos() {
        if (infos == null) {

        } else {

        }
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Returns null when the company details are unknown, leaving the title bar to the caller's
        // default.
        return infos != null ? new TitleInterface.Titles(getString(R.string.Ratings), null, infos != null ? infos.getTradeName() : null) : null;
    }

    @Override
    public boolean hasToGoBack() {
        // The fragment never handles back itself, so goBack does nothing.
        return false;
    }

    @Override
    public void goBack() {
        return;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof ProInfosManager) {
            // The notification comes from ProInfosManager, but the details are read again from
            // CompaniesManager by the stored uuid.
            infos = CompaniesManager.getInstance().getCompany(uuid);
            updateInfos();
        }
    }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        // The share icon is always offered; onFirstRightIconClick silently ignores the click while
        // infos is null.
        return new RightInteractionInterface.Icon(
                R.drawable.ic_share_white_48dp,
                R.color.white
        );
    }

    @Override
    public void onFirstRightIconClick() {
        if (infos != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_pro_text, infos.getTradeName()));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    /**
     * Always five rows. Row 0 shows the highest score and row 4 the lowest, regardless of how many
     * ratings arrived.
     */
    private BaseAdapter adapterStars = new BaseAdapter() {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.fragment_pro_avis_star_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.number = convertView.findViewById(R.id.pro_avis_star_item_number);
                viewHolder.position = convertView.findViewById(R.id.pro_avis_star_item_position);
                viewHolder.progressBar = convertView.findViewById(R.id.pro_avis_star_item_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row i reads index 5 - i: row 0 reads index 5 and is labelled "5", and row 4 reads
            // index 1 and is labelled "1".
            int rating = tabRatings[tabRatings.length - i - 1];
            viewHolder.position.setText("" + (5 - i));
            viewHolder.number.setText("" + rating);
            // Share of all ratings as a percentage, e.g. 3 of 12 ratings gives 25. With no
            // ratings, 0 * 100f / 0 is NaN, which the int cast turns into 0.
            viewHolder.progressBar.setProgress((int) (rating * 100f / proRatingInfosList.size()));
            return convertView;
        }

        class ViewHolder {
            private TextView position;
            private TextView number;
            private ProgressBar progressBar;
        }
    };

    /**
     * One row per rating, in response order, with a light gray background on even positions and a
     * transparent one on odd positions.
     */
    private BaseAdapter adapterAvis = new BaseAdapter() {

        @Override
        public int getCount() {
            return proRatingInfosList.size();
        }

        @Override
        public Object getItem(int i) {
            return proRatingInfosList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.fragment_pro_avis_avis_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.stars = convertView.findViewById(R.id.pro_avis_avis_stars);
                viewHolder.name = convertView.findViewById(R.id.pro_avis_avis_name);
                viewHolder.date = convertView.findViewById(R.id.pro_avis_avis_date);
                viewHolder.comment = convertView.findViewById(R.id.pro_avis_avis_comment);
                viewHolder.container = convertView.findViewById(R.id.pro_avis_avis_container);
                viewHolder.image = convertView.findViewById(R.id.pro_avis_avis_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Recover the ProRatingInfos for the item position
            RatingInfos proRatingInfos = (RatingInfos) getItem(i);

            // Set infos
            viewHolder.container.setBackgroundColor(ContextCompat.getColor(_mContext, i % 2 == 0 ? R.color.gray_very_light : R.color.transparent));
            // The rating keeps its decimal part here, so half stars can show, unlike the truncated
            // counts in tabRatings.
            viewHolder.stars.setRating(proRatingInfos.getRating().floatValue());
            // Visibility is set in both branches because recycled rows may still carry the state
            // of a previous rating.
            if (proRatingInfos.getComment() != null && !proRatingInfos.getComment().isEmpty()) {
                viewHolder.comment.setText(proRatingInfos.getComment());
                viewHolder.comment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.comment.setVisibility(View.GONE);
            }

            // Set default user infos
            String name = null;
            String uri = null;
            // Picks a default label and avatar from the rating's source; a type matched by no case
            // leaves both null.
            switch (proRatingInfos.getType()) {
                case facebook:
                    name = getString(R.string.A_Facebook_user);
                    uri = Utils.getCloudinaryURI(_mContext, "default_icons/facebook", false, Constants.CLOUDINARY_SIZE.SMALL);
                    break;
                case google:
                    name = getString(R.string.A_Google_user);
                    uri = Utils.getCloudinaryURI(_mContext, "default_icons/ggplus", false, Constants.CLOUDINARY_SIZE.SMALL);
                    break;
                case brinerex:
                    name = getString(R.string.A_Brinerex_user);
                    uri = Utils.getCloudinaryURI(_mContext, "user_avatar/default-avatar-brinerex", false, Constants.CLOUDINARY_SIZE.SMALL);
                    break;
            }
            // Values from the user's brief map replace the defaults one key at a time, so a brief
            // with only a name keeps the default avatar.
            if (proRatingInfos.getUser() != null && proRatingInfos.getUser().getBrief() != null) {
                if (proRatingInfos.getUser().getBrief().containsKey("name")) {
                    name = proRatingInfos.getUser().getBrief().get("name");
                }
                if (proRatingInfos.getUser().getBrief().containsKey("picture_url")) {
                    uri = proRatingInfos.getUser().getBrief().get("picture_url");
                }
            }

            // Date
            if (proRatingInfos.getDate() != null && proRatingInfos.getDate().getTimestamp() != null) {
                // The timestamp is converted to milliseconds by Utils before the Calendar is set,
                // then shown with Utils.formatDate.
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(Utils.getTimeInMillis(proRatingInfos.getDate().getTimestamp()));
                viewHolder.date.setText(Utils.formatDate(date, true, true));
                viewHolder.date.setVisibility(View.VISIBLE);
            } else {
                viewHolder.date.setVisibility(View.GONE);
            }

            // Apply data
            viewHolder.name.setText(name);
            viewHolder.image.setImageURI(uri);
            return convertView;
        }

        class ViewHolder {
            private View container;
            private TextView name;
            private TextView date;
            private TextView comment;
            private SimpleRatingBar stars;
            private SimpleDraweeView image;
        }
    };
}
