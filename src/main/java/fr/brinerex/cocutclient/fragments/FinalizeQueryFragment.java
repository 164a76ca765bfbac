/*
 * Shows a recap of the pending booking (location, time slot and grouped services), and once the
 * terms switch is on, builds a QueryInfos from the location, appointment and service singletons
 * and posts it to the API. If no session is connected, it opens the login screen and sets
 * hasToRetryQueryCreation. onResume checks that flag on return and, if the user is now connected,
 * starts creation after a short delay. On success the query is stored in QueriesManager under the
 * uuid the server returned and the confirmation screen opens. Errors reach onErrorResponse, which
 * hides the loading indicator.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kyleduo.switchbutton.SwitchButton;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.DomainCategoryInfos;
import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.GlobalCustomAddress;
import io.swagger.client.model.GlobalCustomAddressGeojson;
import io.swagger.client.model.GlobalCustomBasket;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalCustomDate;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.QueryInfos;
import io.swagger.client.model.QueryInfosCriteria;
import io.swagger.client.model.QueryInfosCriteriaGeoBased;
import io.swagger.client.model.QueryInfosCriteriaTimeBased;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalizeQueryFragment extends BrinerexFragment {

    /**
     * True only from sending the user to log in until the next resume. onResume clears it if still
     * not connected, and createQuery clears it first so the retry runs once.
     */
    private boolean hasToRetryQueryCreation = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this._mContext = getContext();
        this._mLayoutInflater = inflater;
        _mView = inflater.inflate(R.layout.fragment_finalize, container, false);


        final SwitchButton aSwitch = (SwitchButton) _mView.findViewById(R.id.finalize_cgu);


        final TextView location = (TextView) _mView.findViewById(R.id.finalize_location);
        // The text is trimmed for display only, while createQuery sends the untrimmed text as the
        // raw address.
        location.setText(CurrentLocation.getInstance().getHumanReadableLocation().trim());


        final TextView timeSlot = (TextView) _mView.findViewById(R.id.finalize_timeslot);
        timeSlot.setText(CurrentDateTimeRDV.getInstance().getHumanReadableSlot(_mContext, true, true, false, true));

        CurrentServices.ServicesOrdonned servicesOrdonned = CurrentServices.getInstance().getServiceOrdonned(_mContext, "");


        LinearLayout linearLayout = (LinearLayout) _mView.findViewById(R.id.finalize_prestas);
        // Adds one row per group: the key is the group label and the value's builder holds the
        // lines under it. Rows follow the map's iteration order.
        for (Map.Entry<String, CurrentServices.StringBuilderWithTotal> e : servicesOrdonned.mapOrdered.entrySet()) {
            // The container is passed only for layout parameters, and the row is not attached
            // until addView below.
            View viewGroup = inflater.inflate(R.layout.fragment_viewrdv_item, container, false);
            TextView group = (TextView) viewGroup.findViewById(R.id.finalize_item_group);
            group.setText(e.getKey());
            TextView child = (TextView) viewGroup.findViewById(R.id.finalize_item_child);
            child.setText(e.getValue().stringBuilder.toString());
            linearLayout.addView(viewGroup);
        }

        final BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.finalize_bottom);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off, the only result is a 3000 ms snackbar and nothing is sent.
                if (!aSwitch.isChecked()) {
                    MainActivity.getInstance().snackbar(R.string.CGU_not_checked_snackbar, 3000);
                } else {
                    if (!SessionManager.getInstance().isConnected()) {
                        // The flag is set before the login screen opens, so the resume on return
                        // can submit automatically.
                        hasToRetryQueryCreation = true;
                        MainActivity.getInstance().setFragment(ConnexionFragment.newInstance(), true, true);
                    } else {
                        createQuery();
                    }
                }
            }
        });

        bottomElement.addSecondButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        bottomElement.setSecondButtonBackground(R.drawable.button_gray_bottom);
        // The main button starts light gray, and only the switch listener turns it orange.
        bottomElement.setButtonBackground(R.drawable.button_graylight_bottom);


        // Keeps the switch and the button in step with the checked state: green and orange when
        // checked, gray and light gray when not.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                aSwitch.setBackColorRes(isChecked ? R.color.green : R.color.gray);
                bottomElement.setButtonBackground(isChecked ? R.drawable.button_orange_bottom : R.drawable.button_graylight_bottom);
            }
        });

        // Tapping the surrounding zone or the text toggles the switch, which also fires the
        // listener above.
        _mView.findViewById(R.id.finalize_cgu_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aSwitch.toggle();
            }
        });


        TextView textViewCGU = (TextView) _mView.findViewById(R.id.finalize_cgu_text);
        textViewCGU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aSwitch.toggle();
            }
        });
        // Lets links inside the terms text be followed.
        textViewCGU.setMovementMethod(LinkMovementMethod.getInstance());

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back without logging in cancels the pending retry, so a later resume will not
        // submit unexpectedly.
        if (!SessionManager.getInstance().isConnected()) {
            hasToRetryQueryCreation = false;
        }

        if (hasToRetryQueryCreation) {
            MainActivity.getInstance().showLoading();

            // The call is posted to the view's queue 123 ms later instead of running inside
            // onResume, and the loading indicator stays up meanwhile.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FinalizeQueryFragment.this.createQuery();
                }
            }, 123);
        }
    }


    private void createQuery() {
        // Cleared before any work, so a later resume cannot send the query a second time.
        hasToRetryQueryCreation = false;

        MainActivity.getInstance().showLoading();

        DefaultApi apiInstance = new DefaultApi();
        apiInstance.setBasePath("https://api.app.example/v1");

        final QueryInfos queryCreationInfos = new QueryInfos();
        GlobalExternalObject domain = new GlobalExternalObject();
        domain.setUuid("haircut");

        queryCreationInfos.setDomain(domain);


        GlobalExternalObject user = new GlobalExternalObject();
        Map<String, String> userBrief = new HashMap<String, String>();

        // Null if no email was ever stored, and it is still put into the brief map.
        SharedPreferences sharedPreferences = this._mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
        String mailId = sharedPreferences.getString("email", null);
        userBrief.put("email", mailId );

        user.setUuid(Utils.getUUID(_mContext, Constants.MODE.CLIENT));
        user.setBrief(userBrief);
        queryCreationInfos.setUser(user);


        final QueryInfosCriteria queryCreationInfosCriteria = new QueryInfosCriteria();

        // For an anytime appointment, no time criterion is set at all.
        if (!CurrentDateTimeRDV.getInstance().isAnytime()) {
            QueryInfosCriteriaTimeBased timeBased = new QueryInfosCriteriaTimeBased();

            Calendar begin = CurrentDateTimeRDV.getInstance().getAppointment();
            Calendar end = CurrentDateTimeRDV.getInstance().getEndAppointment();


            // Only the seconds are zeroed and the milliseconds are left unchanged, so 14:30:45 is
            // sent as 14:30:00.
            begin.set(Calendar.SECOND, 0);
            end.set(Calendar.SECOND, 0);

            // Each bound is sent both as a timestamp and as an ISO 8601 string computed from the
            // same calendar.
            GlobalCustomDate startDate = new GlobalCustomDate();
            startDate.setTimestamp(Utils.getTimestamp(begin));
            startDate.setStr(Utils.getISO8601(begin));
            timeBased.setStartDate(startDate);

            GlobalCustomDate endDate = new GlobalCustomDate();
            endDate.setTimestamp(Utils.getTimestamp(end));
            endDate.setStr(Utils.getISO8601(end));
            timeBased.setEndDate(endDate);

            queryCreationInfosCriteria.setTimeBased(timeBased);
        }


        QueryInfosCriteriaGeoBased geoBased = new QueryInfosCriteriaGeoBased();
        // The same fixed radius value is sent with every query.
        int radius = 10_000;


        String address = CurrentLocation.getInstance().getHumanReadableLocation();

        geoBased.setRadius(radius);

        final GlobalCustomAddress customAddress = new GlobalCustomAddress();
        customAddress.setInfos(CurrentLocation.getInstance().getGlobalCustomAddressInfos());
        customAddress.setRaw(address);

        GlobalCustomAddressGeojson geojson = new GlobalCustomAddressGeojson();
        geojson.setType(GlobalCustomAddressGeojson.TypeEnum.Point);
        // Latitude is added first and longitude second, so a point at latitude 48.85 and longitude
        // 2.35 is sent as [48.85, 2.35].
        List<BigDecimal> coordinates = new ArrayList<>();
        coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLatitude()));
        coordinates.add(BigDecimal.valueOf(CurrentLocation.getInstance().getCurrentLocation().getLongitude()));
        geojson.setCoordinates(coordinates);

        customAddress.setGeojson(geojson);

        geoBased.setAddress(customAddress);

        //le commentaire de la query contient le type de localisation
        queryCreationInfos.setComment(CurrentLocation.getInstance().getTypeString());

        queryCreationInfosCriteria.setGeoBased(geoBased);

        Map<String, Integer> map = CurrentServices.getInstance().getCurrentServices();
        List<GlobalCustomBasketServices> list = new ArrayList<GlobalCustomBasketServices>();
        // Adds one basket entry per service uuid, with the map value as the quantity.
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            GlobalCustomBasketServices servicesBased = new GlobalCustomBasketServices();
            GlobalExternalObject service = new GlobalExternalObject();
            service.setUuid(e.getKey());
            servicesBased.setQuantity(e.getValue());

            DomainCategoryInfos domainCategoryInfos = CurrentServices.getInstance().getCategoryForService(e.getKey());
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(e.getKey());
            Map<String, String> brief = new HashMap<String, String>();

            if (domainCategoryInfos != null) {
                // With a category, the name is "service|category|hair_type", for example
                // "Cut|Women|long". A missing hair_type attribute is concatenated as "null".
                brief.put("name", domainServiceInfos.getName() + "|" + domainCategoryInfos.getName() + "|" + domainServiceInfos.getAttributes().get("hair_type"));
            } else {
                brief.put("name", domainServiceInfos.getName());
            }

            service.setBrief(brief);
            servicesBased.setService(service);

            list.add(servicesBased);
        }

        GlobalCustomBasket basket = new GlobalCustomBasket();
        basket.setServices(list);

        queryCreationInfosCriteria.setBasketBased(basket);
        queryCreationInfos.setCriteria(queryCreationInfosCriteria);

        GlobalCustomWorkflow workflow = new GlobalCustomWorkflow();
        workflow.setId(GlobalCustomWorkflow.EnumWorkflow.single_quotation);

        queryCreationInfos.setWorkflow(workflow);

        log(queryCreationInfos.toString());

        MainActivity.getInstance().showLoading();
        // The listener receives the created uuid. Passing this as the error listener routes
        // failures to onErrorResponse below.
        apiInstance.createQuery(queryCreationInfos, Utils.getLangage(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), new Response.Listener<GlobalExternalObject>() {
            @Override
            public void onResponse(GlobalExternalObject response) {
                // The locally built request, now carrying the server's uuid, is what
                // QueriesManager keeps under that same uuid.
                queryCreationInfos.setUuid(response.getUuid());

                QueriesManager.getInstance().add(response.getUuid(), queryCreationInfos);

                MainActivity.getInstance().hideLoading();

                log(response.toString());

                MainActivity.getInstance().openConfirmation();
            }
        },this);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Recapitulative), null, null );
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        MainActivity.getInstance().hideLoading();
    }
}
