/*
 * Shows one appointment in detail and lets the viewer cancel it or add it to the device calendar:
 * the company header, total price, status, booked services, time slot, location and stored payment
 * card. newInstance packs the job id and mode into the arguments, onCreate resolves the job from
 * JobsManager, and onCreateView fills the header and price and caches the remaining views.
 * updateJob fills everything else and rebuilds the action buttons. It runs on each resume and
 * again on each JobsManager notification while the fragment is registered as an observer, between
 * onResume and onPause. The mode picks the cancel status sent, the user id passed to the API and
 * the lookups made through the managers.
 */
package fr.brinerex.cocutcore.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import com.stripe.android.view.CardInputWidget;
import com.stripe.model.Card;
import com.stripe.model.Customer;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ViewRDVFragment extends BrinerexFragment implements Observer {

    /**
     * The job being shown, resolved once in onCreate and read by updateJob, every click listener
     * and getTitles. onCreateView dereferences it without a check, so the fragment must be created
     * with arguments that name a known job.
     */
    private JobInfos jobInfos;
    /**
     * Can be null when CompaniesManager has no entry for the job's company, so the listeners that
     * read the trade name check it first.
     */
    private CompanyInfos companyInfos;
    private TextView status;
    private TextView billNumber;
    private ImageView statusImage;
    private LinearLayout linearLayoutPrestas;
    private TextView time;
    private TextView address1;
    private TextView address2;
    private View locationZone;
    private BottomElement bottomElement;
    /**
     * Rebuilt from the arguments in onCreate. It chooses USER_CANCELED or PRO_CANCELED on cancel
     * and is passed to the job, query and services lookups.
     */
    private Constants.MODE mode;
    private ImageView paymentImage;
    private TextView paymentCardNumber;
    private View paymentZone;

    /**
     * Made clickable, to open the calendar insert, only while the appointment can still be
     * cancelled.
     */
    private View timeZone;
    private View timeImage;

    public ViewRDVFragment() {
        // Required empty public constructor
    }

    /**
     * The mode is stored by its enum name under the key "string" and rebuilt with valueOf in
     * onCreate, so both places must use the same key.
     */
    public static ViewRDVFragment newInstance(String jobId, Constants.MODE mode) {
        ViewRDVFragment fragment = new ViewRDVFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("string", mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, jobInfos and mode stay null and the first dereference in onCreateView
        // fails.
        if (getArguments() != null) {
            mode = Constants.MODE.valueOf(getArguments().getString("string"));
            String jobId = getArguments().getString("jobId");
            jobInfos = JobsManager.getInstance().getJob(jobId,getContext(),mode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _mLayoutInflater = inflater;
        _mContext = getContext();
        _mView = inflater.inflate(R.layout.fragment_viewrdv, container, false);

        // The company is looked up by the uuid held in the job. When it is not found, the header
        // keeps its layout defaults and gets no click listener.
        companyInfos = CompaniesManager.getInstance().getCompany(jobInfos.getCompany().getUuid());
        if (companyInfos != null) {
            TextView name = (TextView) _mView.findViewById(R.id.viewrdv_header_text);
            name.setText(companyInfos.getTradeName());

            ImageView imagePro = (ImageView) _mView.findViewById(R.id.viewrdv_header_image);
            if (companyInfos.getImages() != null && companyInfos.getImages().getMain() != null) {
                Picasso.with(_mContext).load(
                        Utils.getCloudinaryURI(_mContext, companyInfos.getImages().getMain().getUuid(), false, Constants.CLOUDINARY_SIZE.LARGE)).into(imagePro);
            }

            TextView companyType = (TextView) _mView.findViewById(R.id.viewrdv_header_company);
            ImageView companyTypeImage = (ImageView) _mView.findViewById(R.id.viewrdv_header_company_image);
            // Any type other than "salon", including null, is shown as a home hairdresser with the
            // car icon.
            if (companyInfos.getType() != null && companyInfos.getType().equals("salon")) {
                companyType.setText(R.string.Salon);
                companyTypeImage.setImageResource(R.drawable.ic_store_white_36dp);
            } else {
                companyType.setText(R.string.Home_hairdresser);
                companyTypeImage.setImageResource(R.drawable.ic_directions_car_white_36dp);
            }

            _mView.findViewById(R.id.viewrdv_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getInstance().openCompany(companyInfos.getUuid());
                }
            });
        }

        TextView price = (TextView) _mView.findViewById(R.id.viewrdv_price);
        price.setText(Utils.formatPrice(jobInfos.getPrice().getTotal(), true));

        // These views are kept in fields because updateJob refills them on every resume and every
        // job notification, not just once.
        status = (TextView) _mView.findViewById(R.id.viewrdv_status);
        statusImage = (ImageView) _mView.findViewById(R.id.viewrdv_status_image);
        billNumber = (TextView) _mView.findViewById(R.id.viewrdv_billnumber);
        linearLayoutPrestas = (LinearLayout) _mView.findViewById(R.id.viewrdv_prestas_zone);
        time = (TextView) _mView.findViewById(R.id.viewrdv_timeslot);
        address1 = (TextView) _mView.findViewById(R.id.viewrdv_location_line1);
        address2 = (TextView) _mView.findViewById(R.id.viewrdv_location_line2);
        locationZone = _mView.findViewById(R.id.viewrdv_location_title_zone);
        bottomElement = (BottomElement) _mView.findViewById(R.id.viewrdv_bottom);
        paymentCardNumber = (TextView) _mView.findViewById(R.id.viewrdv_card_number);
        paymentImage = (ImageView) _mView.findViewById(R.id.viewrdv_card_type);
        paymentZone = _mView.findViewById(R.id.viewrdv_card_zone);
        timeZone = _mView.findViewById(R.id.viewrdv_time);
        timeImage = _mView.findViewById(R.id.viewrdv_time_image);

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is refreshed before registering, so changes made while paused show up at once,
        // and later notifications refresh it again.
        updateJob();
        JobsManager.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means update() is not called while the fragment is paused or
        // detached, when getActivity() could be null.
        JobsManager.getInstance().deleteObserver(this);
    }

    private void updateJob() {
        billNumber.setText(jobInfos.getUuid());

        // Hiding the icon first means a status that matches none of the branches below shows no
        // icon.
        statusImage.setVisibility(View.GONE);
        // A NEW job whose workflow is no_workflow counts as accepted. This branch must come before
        // the plain NEW branch, or such jobs would show as waiting.
        if (jobInfos.getStatus() == EnumJobStatus.USER_ACCEPTED ||
                (jobInfos.getStatus() == EnumJobStatus.PRO_ACCEPTED) ||
                (jobInfos.getStatus() == EnumJobStatus.NEW && jobInfos.getWorkflow() != null && (jobInfos.getWorkflow().getId() == GlobalCustomWorkflow.EnumWorkflow.no_workflow))) {
            status.setText(R.string.Status_accepted);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.validate_check);
        } else if (jobInfos.getStatus() == EnumJobStatus.NEW) {
            status.setText(R.string.Status_new);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.waiting_icon);
        } else if (jobInfos.getStatus() == EnumJobStatus.USER_CANCELED || jobInfos.getStatus() == EnumJobStatus.PRO_CANCELED) {
            status.setText(R.string.Status_canceled);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.false_icon);
        } else if (jobInfos.getStatus() == EnumJobStatus.DONE || jobInfos.getStatus() == EnumJobStatus.DONE_AND_RATED) {
            status.setText(R.string.Status_done);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.validate_check);
        }

        // updateJob can run many times, so the old service rows are removed first; otherwise each
        // refresh would append a second copy.
        linearLayoutPrestas.removeAllViews();

        // Services come from the job's basket first. Failing that, they come from the basket-based
        // criteria of the job's query, and the last fallback is an empty list.
        List<GlobalCustomBasketServices> servicesBasedList = null;
        if (jobInfos.getBasket() != null) {
            servicesBasedList = jobInfos.getBasket().getServices();
        }
        if (servicesBasedList == null) {
            try {
                // Any break in this chain, such as a missing query, criteria or basket, throws.
                // The exception is swallowed and the empty-list fallback below applies.
                servicesBasedList = QueriesManager.getInstance().getQuery(jobInfos.getQuery().getUuid(),_mContext,mode).getCriteria().getBasketBased().getServices();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (servicesBasedList == null) {
            servicesBasedList = new ArrayList<>();
        }

        List<View> listViews = Utils.getPrestasView(_mContext, linearLayoutPrestas, servicesBasedList, _mLayoutInflater, true,mode);
        for (View v : listViews) {
            linearLayoutPrestas.addView(v);
        }

        // The start calendar is final because the calendar-insert listener captures it. The end is
        // the start plus the job's duration in minutes: a 14:00 start with a duration of 45 gives
        // 14:45.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));
        calendarEnd.add(Calendar.MINUTE, jobInfos.getDuration());
        time.setText(Utils.formatSlot(_mContext,true,true,true,calendar.getTime(),calendarEnd.getTime()));

        // With structured infos, the first line shows the city and the second the street address.
        // With only a non-empty raw string, the raw text goes on the second line and the first is
        // hidden. With neither, both lines keep their previous text.
        if (jobInfos.getLocation() != null) {
            if (jobInfos.getLocation().getInfos() != null) {
                address1.setText(jobInfos.getLocation().getInfos().getCity());
                address1.setVisibility(View.VISIBLE);
                address2.setText(jobInfos.getLocation().getInfos().getAddress1());
            } else if (jobInfos.getLocation().getRaw() != null && !jobInfos.getLocation().getRaw().isEmpty()) {
                address2.setText(jobInfos.getLocation().getRaw());
                address1.setVisibility(View.GONE);
            }

            locationZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The first geojson coordinate is passed as latitude and the second as
                        // longitude. A missing location, geojson or coordinate throws, and the
                        // user gets an error toast.
                        double lat = jobInfos.getLocation().getGeojson().getCoordinates().get(0).doubleValue();
                        double lon = jobInfos.getLocation().getGeojson().getCoordinates().get(1).doubleValue();

                        // The map title is the structured street address when infos exist and the
                        // raw string otherwise, with the company trade name as the third title
                        // part when known.
                        MainActivity.getInstance().openLocation(lat, lon, jobInfos.getLocation().getInfos() != null ? new TitleInterface.Titles(jobInfos.getLocation().getInfos().getAddress1(),null, companyInfos != null ? companyInfos.getTradeName() : null) : new TitleInterface.Titles(jobInfos.getLocation().getRaw(),null, companyInfos != null ? companyInfos.getTradeName() : null));

                    } catch (Exception e) {
                        e.printStackTrace();
                        toastShort(R.string.An_error_occured);
                    }
                }
            });
        }

        // Because && binds tighter than ||, the CLIENT mode check applies only to NEW jobs;
        // accepted jobs qualify in either mode. The timestamp is in seconds, so it is multiplied
        // by 1000 before being compared with the current time in milliseconds: 60 becomes 60000.
        // Only appointments still in the future get the cancel button and the calendar action.
        if ((jobInfos.getStatus() == EnumJobStatus.USER_ACCEPTED ||
                (jobInfos.getStatus() == EnumJobStatus.PRO_ACCEPTED) ||
                (jobInfos.getStatus() == EnumJobStatus.NEW) && mode == Constants.MODE.CLIENT) &&
                jobInfos.getDate().getTimestamp().intValue() * 1000L > Calendar.getInstance().getTimeInMillis()) {
            bottomElement.setVisibility(View.VISIBLE);
            bottomElement.setButtonText(R.string.Cancel_RDV);
            bottomElement.setButtonBackground(R.drawable.button_red_bottom);
            bottomElement.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
                    builder.setTitle(R.string.Warning)
                            .setMessage(R.string.Cancel_RDV_warning)
                            .setNegativeButton(R.string.Close, null)
                            .setPositiveButton(R.string.I_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The loading overlay is shown before the request and hidden
                                    // only in the success listener. Failures go to this fragment,
                                    // passed as the error listener after the response listener.
                                    MainActivity.getInstance().showLoading();
                                    dialogInterface.dismiss();

                                    //Call API
                                    DefaultApi jobApi = new DefaultApi();
                                    jobApi.setBasePath("https://api.appointments.example/v1");
                                    // The status sent follows the mode: a client cancels with
                                    // USER_CANCELED and a professional with PRO_CANCELED. The user
                                    // id and language go along with the request.
                                    jobApi.updateJobStatus(jobInfos.getUuid(), mode == Constants.MODE.CLIENT ? EnumJobStatus.USER_CANCELED : EnumJobStatus.PRO_CANCELED, Utils.getUUID(_mContext, mode), Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                                        @Override
                                        public void onResponse(GlobalExternalObject response) {
                                            // Success is judged by a response carrying a uuid.
                                            // Only then is the cached job in JobsManager set to
                                            // the same cancelled status, so the local copy matches
                                            // what was sent.
                                            if (response != null && response.getUuid() != null) {
                                                JobsManager.getInstance().updateJob(jobInfos.getUuid(), mode == Constants.MODE.CLIENT ? EnumJobStatus.USER_CANCELED : EnumJobStatus.PRO_CANCELED);
                                                toastLong(R.string.RDV_canceled);
                                            } else {
                                                toastLong(R.string.An_error_occured);
                                            }

                                            MainActivity.getInstance().hideLoading();
                                        }
                                    }, ViewRDVFragment.this);
                                }
                            })
                            .setCancelable(true);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            // The clock icon and touch background mark the time slot as tappable, in step with the
            // cancel button being shown.
            timeImage.setVisibility(View.VISIBLE);
            timeZone.setBackgroundResource(R.drawable.transparent_normal_transparentgraylight_touched);
            timeZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event location is the street address followed by the city, or the raw
                    // string, or null when the job has neither.
                    String sLocation = null;
                    if (jobInfos.getLocation() != null) {
                        if (jobInfos.getLocation().getInfos() != null) {
                            sLocation = jobInfos.getLocation().getInfos().getAddress1() + " " + jobInfos.getLocation().getInfos().getCity();
                        } else if (jobInfos.getLocation().getRaw() != null && !jobInfos.getLocation().getRaw().isEmpty()) {
                            sLocation = jobInfos.getLocation().getRaw();
                        }
                    }
                    String sTitre = companyInfos != null ? companyInfos.getTradeName() : "";

                    // The event runs from the start and end computed in updateJob, with a
                    // 30-minute reminder and a busy availability. Its title is the appointment
                    // label, a separator and the trade name, which is empty when the company is
                    // unknown.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEnd.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                        .putExtra(CalendarContract.Events.TITLE, getString(R.string.Rendez_vous) + getString(R.string.brinerex_two_points) + sTitre)
                        .putExtra(CalendarContract.Reminders.MINUTES, 30)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, sLocation)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                    // startActivity throws when no installed app handles a calendar insert, so the
                    // failure is turned into an error toast.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        toastLong(getString(R.string.An_error_occured));
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Outside the cancellable window, both actions are removed. The time zone's listener
            // is cleared and it is made non-clickable, since an earlier refresh may have enabled
            // it.
            bottomElement.setVisibility(View.GONE);
            timeImage.setVisibility(View.GONE);
            timeZone.setOnClickListener(null);
            timeZone.setClickable(false);
        }

        // The card is fetched only when the job holds both a Stripe customer and a source;
        // otherwise the payment zone is hidden.
        if (jobInfos.getPaymentInfos() != null
                && jobInfos.getPaymentInfos().getStripe() != null
                && jobInfos.getPaymentInfos().getStripe().getSource() != null
                && jobInfos.getPaymentInfos().getStripe().getCustomer() != null) {

            // The Stripe lookup is a network call, so it runs off the main thread. The customer id
            // is passed first and the source id second, matching strings[0] and strings[1].
            new AsyncTask<String, Void, Card>() {
                @Override
                protected Card doInBackground(String... strings) {
                    Card card = null;
                    try {
                        Customer customer = Customer.retrieve(strings[0]);
                        // The source is cast to Card. Any failure, including a source of another
                        // kind, leaves card null, and the payment zone is left as it was.
                        card = (Card) customer.getSources().retrieve(strings[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return card;
                }

                @Override
                protected void onPostExecute(Card card) {
                    // The task can finish after the fragment has been detached. isAdded() guards
                    // getString and the view updates against that.
                    if (card != null && isAdded()) {
                        paymentCardNumber.setText(getString(R.string.card_number_obfuscated,card.getLast4()));
                        // The card brand maps to a drawable through the widget's brand table, and
                        // brands missing from the table fall back to the generic unknown icon.
                        Integer image = CardInputWidget.BRAND_RESOURCE_MAP.get(card.getBrand());
                        if (image == null) {
                            image = R.drawable.ic_unknown;
                        }
                        paymentImage.setImageResource(image);
                        paymentZone.setVisibility(View.VISIBLE);
                    }
                }
            }.execute(jobInfos.getPaymentInfos().getStripe().getCustomer().getUuid(),jobInfos.getPaymentInfos().getStripe().getSource().getUuid());
        } else {
            paymentZone.setVisibility(View.GONE);
        }
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // The generic title stays in place if the job or its date is missing or formatting throws;
        // otherwise the title is the formatted appointment day.
        String title = getString(R.string.View_my_rdv);

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));
            title = Utils.formatDayRDV(_mContext, calendar);
        } catch (Exception e) {

        }

        return new TitleInterface.Titles(title, null, null);
    }

    @Override
    public boolean hasToGoBack() {
        // Returning false leaves back navigation to the caller, which is why goBack does nothing.
        return false;
    }

    @Override
    public void goBack() {

    }

    /**
     * The notification may arrive off the main thread, so the refresh is posted to the UI thread
     * before any view is touched.
     */
    @Override
    public void update(Observable o, Object arg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewRDVFragment.this.updateJob();
            }
        });
    }
}
