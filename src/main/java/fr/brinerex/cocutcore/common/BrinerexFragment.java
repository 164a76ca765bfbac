/*
 * Shared base for the app's screens hosted by MainActivity, with helpers for toasts, logging,
 * Volley error reporting, drawer highlighting, keyboard hiding and map bounds. Two inner click
 * listeners build a details dialog from the fragment_rdv_child layout. ViewRDV shows a booked job
 * and can cancel it through the API, then updates JobsManager. ViewRDVQuery shows a pending query.
 * Both listeners read _mContext and _mLayoutInflater, which this class never assigns, so a
 * subclass must set them before any click.
 */
package fr.brinerex.cocutcore.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.managers.UserInfosManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.ProInfos;
import io.swagger.client.model.QueryInfos;
import io.swagger.client.model.UserInfos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses get no-op right-bar defaults and act as the Volley error listener for their requests,
 * including the cancel request sent from ViewRDV.
 */
public abstract class BrinerexFragment extends Fragment implements Response.ErrorListener, TitleInterface, RightInteractionInterface {
    private static final String TAG = BrinerexFragment.class.getName();

    protected View _mView;
    /**
     * Used for dialogs, auth tokens, image URIs and the keyboard service; log falls back to
     * getContext() when it is null.
     */
    protected Context _mContext;
    /**
     * Inflates fragment_rdv_child in both dialog listeners, so it must be set before either
     * listener is clicked.
     */
    protected LayoutInflater _mLayoutInflater;

    /**
     * must be implemented to indicate what we want to do when click back
     */
    public abstract void goBack();

    /**
     * must be implemented to indicate whether back goes to the previous fragment
     */
    public abstract boolean hasToGoBack();

    /**
     * return true if this fragment wants to go to home when click back
     */
    public boolean hasToGoToHome() {
        // Defaults to staying in the normal back flow; subclasses override it to return true when
        // back should lead home.
        return false;
    }

    protected void closeFragment() {
        // Pops the top entry of the back stack of the activity returned by
        // MainActivity.getInstance(), not necessarily getActivity(); FragmentManager performs the
        // pop asynchronously.
        MainActivity.getInstance().getSupportFragmentManager().popBackStack();
    }


    protected void log(String str) {
        try {
            // Output goes to logcat only when Utils.isDebbugable allows it for the chosen context;
            // any exception from that check is printed and the message is dropped.
            if (Utils.isDebbugable(this._mContext!= null ? this._mContext : getContext()))
                Log.d(TAG, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        String textToDisplay = error.getLocalizedMessage();
        if (textToDisplay == null)
            textToDisplay = error.getMessage();

        if ((textToDisplay == null) && (error.networkResponse != null)) {
            //not found
            if (isAdded() && (error.networkResponse.statusCode == 404))
                textToDisplay = getString(R.string.Network_error);
        }

        if (textToDisplay == null)
            //generic error
            if (isAdded())
                textToDisplay = getString(R.string.An_error_occured);
            else
                textToDisplay = "An unexpected error occurred, please contact us";
        // toastLong drops the message silently when the host is not a MainActivity.
        toastLong(textToDisplay);
        try {
            // Logs the raw response body; when networkResponse or its data is null, the resulting
            // exception is swallowed and nothing is logged.
            String sError = new String(error.networkResponse.data);
            Log.e(getClass().getName(), sError);
        }catch (Exception e) {}
        // Clears the loading indicator that callers such as the cancel flow show before sending,
        // so a failed request does not leave it visible.
        if (MainActivity.getInstance() != null)
            MainActivity.getInstance().hideLoading();
    }

    /**
     * Permit to display small notification
     */
    protected void toastShort(String str) {
        // Each toast helper forwards to the host MainActivity only; with no activity or another
        // host type, the message is dropped without error.
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) ((MainActivity)getActivity()).toastShort(str);
    }

    protected void toastShort(int id) {
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) ((MainActivity)getActivity()).toastShort(id);
    }

    protected void toastLong(String str) {
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) ((MainActivity)getActivity()).toastLong(str);
    }

    protected void toastLong(int id) {
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) ((MainActivity)getActivity()).toastLong(id);
    }

    protected void highlightMenuItem(int id) {
        // Returns early when the singleton, its navigationView or its menu is missing.
        if ((MainActivity.getInstance() == null) || (MainActivity.getInstance().navigationView == null) ||
                (MainActivity.getInstance().navigationView.getMenu() == null))
            return;
        // Scans top-level items only and checks the first one whose id matches, then stops; with
        // no match the menu is left unchanged, and items inside submenus are not searched.
        for (int cpt = 0; cpt < MainActivity.getInstance().navigationView.getMenu().size(); cpt++) {
            if (MainActivity.getInstance().navigationView.getMenu().getItem(cpt).getItemId() == id) {
                MainActivity.getInstance().navigationView.getMenu().getItem(cpt).setChecked(true);
                return;
            }
        }
    }

    public boolean hasX() {
        return false;
    }

    /**
     * Builds a new details dialog for one job on each click. mode decides the point of view: HOME
     * and SALON show the client and the pro, while other modes show the company or pro.
     * alertDialog is set only near the end of onClick, and the inner listeners read it only when
     * tapped, after show().
     */
    protected class ViewRDV implements View.OnClickListener {
        private final JobInfos jobInfos;
        private final ViewGroup viewParent;
        private AlertDialog alertDialog;
        private final Constants.MODE mode;

        public ViewRDV(JobInfos jobInfos, ViewGroup viewParent, Constants.MODE mode) {
            this.jobInfos = jobInfos;
            this.viewParent = viewParent;
            // Asks ProInfosManager.hasPro for the job's pro with the current token and does not
            // keep the result; onClick asks again before reading the pro. This requires
            // jobInfos.getPro() to be non-null.
            ProInfosManager.getInstance().hasPro(jobInfos.getPro().getUuid(), Utils.getTokenAuth0(BrinerexFragment.this._mContext));
            this.mode = mode;
        }

        @Override
        public void onClick(View viewNotUsed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
            View view = _mLayoutInflater.inflate(R.layout.fragment_rdv_child, viewParent, false);

            //write date
            TextView date = (TextView) view.findViewById(R.id.rdv_child_date);
            Calendar calendar = Calendar.getInstance();
            // The same calendar is reused below to write the start hour.
            calendar.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));
            date.setText(Utils.formatDate(calendar, true));

            //status and color are differents
            TextView status = (TextView) view.findViewById(R.id.rdv_child_status);
            // May be null; the default branch below then falls back to the cached pro.
            final CompanyInfos companyInfos = CompaniesManager.getInstance().getCompany(jobInfos.getCompany().getUuid(), _mContext, mode);
            View header = view.findViewById(R.id.rdv_child_header);
            // Maps status to text and header colour. USER_ACCEPTED or PRO_ACCEPTED, or NEW under
            // no_workflow, gives green "accepted". Any other NEW gives orange. Either cancel gives
            // red. DONE or DONE_AND_RATED gives green "done". Any other status keeps the layout's
            // default text and header.
            if (((jobInfos.getStatus() == EnumJobStatus.USER_ACCEPTED) | (jobInfos.getStatus() == EnumJobStatus.PRO_ACCEPTED)) |
                    (((jobInfos.getStatus() == EnumJobStatus.NEW) && ((jobInfos.getWorkflow() != null) && (jobInfos.getWorkflow().getId() == GlobalCustomWorkflow.EnumWorkflow.no_workflow)))) ) {
                status.setText(R.string.Status_accepted);
                header.setBackgroundResource(R.drawable.rectangle_green_radius_only_top);
            } else if ((jobInfos.getStatus() == EnumJobStatus.NEW)) {
                status.setText(R.string.Status_new);
                header.setBackgroundResource(R.drawable.rectangle_orange_radius_only_top);
            } else if ((jobInfos.getStatus() == EnumJobStatus.USER_CANCELED) | (jobInfos.getStatus() == EnumJobStatus.PRO_CANCELED)) {
                status.setText(R.string.Status_canceled);
                header.setBackgroundResource(R.drawable.rectangle_red_radius_only_top);
            } else if ((jobInfos.getStatus() == EnumJobStatus.DONE) | (jobInfos.getStatus() == EnumJobStatus.DONE_AND_RATED)) {
                status.setText(R.string.Status_done);
                header.setBackgroundResource(R.drawable.rectangle_green_radius_only_top);
            }


            TextView pro = (TextView) view.findViewById(R.id.rdv_child_hairdressername);
            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.rdv_child_hairdresserimage);
            // HOME and SALON show the client's first name and avatar, plus the pro zone when the
            // pro is cached. Every other mode shows the company's trade name and main image, or
            // the pro's company name and avatar when the company is not cached.
            switch (mode) {
                case HOME:
                case SALON:
                    ImageView noAvatarBackground = (ImageView) view.findViewById(R.id.rdv_child_noavatar_background);
                    TextView noAvatarText = (TextView) view.findViewById(R.id.rdv_child_noavatar_text);
                    // A cached user shows a Cloudinary avatar when one exists; otherwise the first
                    // letter of the name is shown over a randomly tinted circle.
                    if ((jobInfos.getUser().getUuid() != null) && (UserInfosManager.getInstance().hasUser(jobInfos.getUser().getUuid(), Utils.getTokenAuth0(_mContext)))) {
                        UserInfos userInfos = UserInfosManager.getInstance().getItem(jobInfos.getUser().getUuid());
                        pro.setText(userInfos.getFirstName());
                        if ((userInfos.getAvatar() != null) && (userInfos.getAvatar().getUuid() != null)) {
                            noAvatarText.setVisibility(View.GONE);
                            noAvatarBackground.setVisibility(View.GONE);
                            image.setImageURI(Utils.getCloudinaryURI(_mContext, userInfos.getAvatar().getUuid()));
                            image.setVisibility(View.VISIBLE);
                        } else {
                            noAvatarText.setVisibility(View.VISIBLE);
                            noAvatarBackground.setVisibility(View.VISIBLE);
                            noAvatarBackground.setColorFilter(Utils.getRandomColor(_mContext));
                            // Uppercases the first character, so a first name starting with 'j'
                            // gives 'J'; the name must be non-empty.
                            noAvatarText.setText(userInfos.getFirstName().substring(0, 1).toUpperCase());
                            image.setVisibility(View.GONE);
                        }
                    } else if ((jobInfos.getUser().getBrief() != null) && (jobInfos.getUser().getBrief().get("name") != null)
                            && jobInfos.getUser().getBrief().get("name").length() > 0) {
                        pro.setText(jobInfos.getUser().getBrief().get("name"));
                        noAvatarText.setVisibility(View.VISIBLE);
                        noAvatarBackground.setVisibility(View.VISIBLE);
                        noAvatarBackground.setColorFilter(Utils.getRandomColor(_mContext));
                        noAvatarText.setText(jobInfos.getUser().getBrief().get("name").substring(0, 1).toUpperCase());
                    }
                    // The pro zone stays hidden unless the pro is cached; a pro without an avatar
                    // gets the fixed default avatar id passed to getCloudinaryURI.
                    if (ProInfosManager.getInstance().hasPro(jobInfos.getPro().getUuid(), Utils.getTokenAuth0(_mContext))) {
                        ProInfos proInfos = ProInfosManager.getInstance().getItem(jobInfos.getPro().getUuid());

                        view.findViewById(R.id.rdv_child_prozone).setVisibility(View.VISIBLE);
                        TextView proName = (TextView)view.findViewById(R.id.rdv_child_proname);
                        SimpleDraweeView proImage = (SimpleDraweeView) view.findViewById(R.id.rdv_child_proimage);
                        proName.setText(getString(R.string.With_x, proInfos.getName()));
                        proImage.setImageURI(Utils.getCloudinaryURI(
                                _mContext, proInfos.getAvatar() != null ? proInfos.getAvatar().getUuid() : "user_avatar/default-avatar-brinerex.png"));
                    }
                    break;
                default:

            // Tapping the company name or image opens the company screen through MainActivity and
            // closes this dialog.
            if (companyInfos != null) {
                pro.setText(companyInfos.getTradeName());
                if ((companyInfos.getImages() != null) && (companyInfos.getImages().getMain() != null))
                    image.setImageURI(Utils.getCloudinaryURI(_mContext, companyInfos.getImages().getMain().getUuid()));
                pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getInstance().openCompany(companyInfos.getUuid());
                        alertDialog.dismiss();
                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.getInstance().openCompany(companyInfos.getUuid());
                        alertDialog.dismiss();
                    }
                });
            } else if (ProInfosManager.getInstance().hasPro(jobInfos.getPro().getUuid(), Utils.getTokenAuth0(_mContext))) {
                String displayName = "";
                if (ProInfosManager.getInstance().getItem(jobInfos.getPro().getUuid()).getCompany().getBrief() != null)
                    displayName = ProInfosManager.getInstance().getItem(jobInfos.getPro().getUuid()).getCompany().getBrief().get("name");
                pro.setText(displayName);
                if (ProInfosManager.getInstance().getItem(jobInfos.getPro().getUuid()).getAvatar() != null)
                    image.setImageURI(Utils.getCloudinaryURI(_mContext, ProInfosManager.getInstance().getItem(jobInfos.getPro().getUuid()).getAvatar().getUuid()));
                }
                    break;
            }
        //write time
        String timeDebut = Utils.formatHour(calendar);
        TextView time = (TextView) view.findViewById(R.id.rdv_child_time);
        time.setText(getString(R.string.at_x, timeDebut));


            // For a NEW job on brinerex_user_selection whose query is cached and has a time window,
            // the single start time is replaced by a range ending at the query's end date.
            if ((jobInfos.getStatus() == EnumJobStatus.NEW) && (jobInfos.getWorkflow() != null) && (jobInfos.getWorkflow().getId() == GlobalCustomWorkflow.EnumWorkflow.brinerex_user_selection) &&
                    (QueriesManager.getInstance().hasQuery(jobInfos.getQuery().getUuid()))) {
                //display time range
                QueryInfos queryInfos = QueriesManager.getInstance().getQuery(jobInfos.getQuery().getUuid(), _mContext, mode);
                // When the query has no time window, the single "at" text stays.
                if (queryInfos.getCriteria().getTimeBased() != null) {
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getEndDate().getTimestamp()));
                    String timeFin = Utils.formatHour(calendarEnd);
                    time.setText(getString(R.string.between_x_and_y, timeDebut, timeFin));
                }
            }

            //write services and address
            TextView adress = (TextView) view.findViewById(R.id.rdv_child_adress);
            // The services zone is hidden only when there is neither a basket nor a cached query.
            // Basket services come first, then the query's basket criteria. If that chain throws,
            // an empty list is used and the text is empty.
            if ((jobInfos.getBasket() == null) && (!QueriesManager.getInstance().hasQuery(jobInfos.getQuery().getUuid())))
                view.findViewById(R.id.rdv_child_prestations_zone).setVisibility(View.GONE);
            else {
                List<GlobalCustomBasketServices> servicesBasedList = null;
                if (jobInfos.getBasket() != null)
                    servicesBasedList = jobInfos.getBasket().getServices();
                if (servicesBasedList == null) {
                    try {
                        servicesBasedList = QueriesManager.getInstance().getQuery(jobInfos.getQuery().getUuid(), _mContext, mode).getCriteria().getBasketBased().getServices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (servicesBasedList == null)
                    servicesBasedList = new ArrayList<>();

                // The displayed text is taken from the stringBuilder of the object CurrentServices
                // builds for this list.
                final CurrentServices.ServicesOrdonned servicesOrdonned = CurrentServices.getInstance().getServiceOrdonned(_mContext, servicesBasedList);
                TextView prestas = (TextView)view.findViewById(R.id.rdv_child_prestations);
                prestas.setText(servicesOrdonned.stringBuilder.toString());
            }

            // Structured infos fill Address_placeholder_city with address1 and city; otherwise
            // non-empty raw text is used. A location with neither keeps the zone visible with the
            // layout's default text, and no location hides the zone.
            if (jobInfos.getLocation() != null) {
                if (jobInfos.getLocation().getInfos() != null)
                    adress.setText(getString(R.string.Address_placeholder_city, jobInfos.getLocation().getInfos().getAddress1(), jobInfos.getLocation().getInfos().getCity()));
                else if ((jobInfos.getLocation().getRaw() != null) && (!jobInfos.getLocation().getRaw().isEmpty()))
                    adress.setText(jobInfos.getLocation().getRaw());
            } else
                view.findViewById(R.id.rdv_child_adress_zone).setVisibility(View.GONE);

            //write price
            TextView price = (TextView)view.findViewById(R.id.rdv_child_price);
            // Hidden when there is no price object or no total.
            if ((jobInfos.getPrice() == null) || (jobInfos.getPrice().getTotal() == null))
                view.findViewById(R.id.rdv_child_price_zone).setVisibility(View.GONE);
            else
                price.setText(Utils.formatPrice(jobInfos.getPrice().getTotal()));



            // Cancelable, so back or an outside tap also closes the dialog; the close button below
            // does the same.
            builder.setView(view).setCancelable(true);
            view.findViewById(R.id.rdv_child_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            View cancel = view.findViewById(R.id.rdv_child_cancel);
            // Cancel is offered only for the statuses shown as accepted, and only before the
            // start. The timestamp in seconds times 1000 is compared with the current
            // milliseconds: a job starting 3600 s from now qualifies, while one that has already
            // started does not.
            if ((((jobInfos.getStatus() == EnumJobStatus.USER_ACCEPTED) | (jobInfos.getStatus() == EnumJobStatus.PRO_ACCEPTED)) |
                    (((jobInfos.getStatus() == EnumJobStatus.NEW) && ((jobInfos.getWorkflow() != null) && (jobInfos.getWorkflow().getId() == GlobalCustomWorkflow.EnumWorkflow.no_workflow))))) &&
                    (jobInfos.getDate().getTimestamp().intValue() * 1000L > Calendar.getInstance().getTimeInMillis())) {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for confirmation first; the negative button just closes the warning
                        // without sending anything.
                        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
                        builder.setTitle(R.string.Warning)
                                .setMessage(R.string.Cancel_RDV_warning)
                                .setNegativeButton(R.string.Close, null)
                                .setPositiveButton(R.string.I_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // On confirm, shows loading, closes both dialogs and sends
                                        // the new status. CLIENT mode sends USER_CANCELED and any
                                        // other mode sends PRO_CANCELED, with the caller's UUID
                                        // from Utils.getUUID for that mode.
                                        MainActivity.getInstance().showLoading();
                                        dialogInterface.dismiss();
                                        alertDialog.dismiss();
                                        DefaultApi jobApi = new DefaultApi();
                                        jobApi.setBasePath("https://api.salon-booking.example/v1");
                                        jobApi.updateJobStatus(jobInfos.getUuid(), mode == Constants.MODE.CLIENT ? EnumJobStatus.USER_CANCELED : EnumJobStatus.PRO_CANCELED, Utils.getUUID(_mContext, mode),
                                                Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                                                    @Override
                                                    public void onResponse(GlobalExternalObject response) {
                                                        // Success requires a response with a uuid; only then
                                                        // does the local job in JobsManager get the same
                                                        // cancel status. Loading is hidden in both outcomes,
                                                        // and network failures go to onErrorResponse, which
                                                        // hides it too.
                                                        if ((response != null) && (response.getUuid() != null)) {
                                                            JobsManager.getInstance().updateJob(jobInfos.getUuid(), mode == Constants.MODE.CLIENT ? EnumJobStatus.USER_CANCELED : EnumJobStatus.PRO_CANCELED);
                                                            toastLong(R.string.RDV_canceled);
                                                        } else {
                                                            toastLong(R.string.An_error_occured);
                                                        }
                                                        MainActivity.getInstance().hideLoading();
                                                    }
                                                }, BrinerexFragment.this);
                                    }
                                }).setCancelable(true);
                        builder.create().show();
                    }
                });
            } else
                cancel.setVisibility(View.GONE);
            // Assigned before show so the close, company and cancel listeners above can dismiss
            // it.
            alertDialog = builder.create();
            // A transparent window background leaves only the inflated layout's own backgrounds
            // visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Shows the same layout for a query that has no job yet: orange header, Status_query text, the
     * app icon and name, no cancel button and no currency.
     */
    protected class ViewRDVQuery implements View.OnClickListener {
        private final QueryInfos queryCreationInfos;
        private final ViewGroup viewParent;
        private AlertDialog alertDialog;

        public ViewRDVQuery(QueryInfos queryCreationInfos, ViewGroup viewParent) {
            this.queryCreationInfos = queryCreationInfos;
            this.viewParent = viewParent;
        }

        @Override
        public void onClick(View viewNotUsed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
            View view = _mLayoutInflater.inflate(R.layout.fragment_rdv_child, viewParent, false);
            View header = view.findViewById(R.id.rdv_child_header);
            header.setBackgroundResource(R.drawable.rectangle_orange_radius_only_top);

            TextView date = (TextView) view.findViewById(R.id.rdv_child_date);

            //status and color are differents
            TextView status = (TextView) view.findViewById(R.id.rdv_child_status);
            status.setText(R.string.Status_query);

            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.rdv_child_hairdresserimage);
            image.setImageURI(Utils.getCloudinaryURI(_mContext, "default_icons/icotype_small.png"));

            TextView pro = (TextView) view.findViewById(R.id.rdv_child_hairdressername);
            pro.setText(getString(R.string.app_name));

            //write date and time
            TextView time = (TextView) view.findViewById(R.id.rdv_child_time);
            // With no time window, the date field reads "anytime" and the time icon is hidden.
            // Otherwise the start date is shown, and from_x_to_x is filled with the start and end
            // hours formatted by Utils.formatHour.
            if (queryCreationInfos.getCriteria().getTimeBased() == null) {
                date.setText(getString(R.string.anytime));
                view.findViewById(R.id.rdv_child_time_icon).setVisibility(View.GONE);
            } else {
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(Utils.getTimeInMillis(queryCreationInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()));
                date.setText(Utils.formatDate(calendarStart, true));
                //display time range
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(Utils.getTimeInMillis(queryCreationInfos.getCriteria().getTimeBased().getEndDate().getTimestamp()));
                time.setText(getString(R.string.from_x_to_x, Utils.formatHour(calendarStart), Utils.formatHour(calendarEnd)));
            }

            //address
            TextView adress = (TextView) view.findViewById(R.id.rdv_child_adress);
            // Unlike ViewRDV, there is no fallback here: geo-based and basket-based criteria must
            // be present.
            adress.setText(queryCreationInfos.getCriteria().getGeoBased().getAddress().getRaw());

            List<GlobalCustomBasketServices> servicesBasedList = queryCreationInfos.getCriteria().getBasketBased().getServices();
            final CurrentServices.ServicesOrdonned servicesOrdonned = CurrentServices.getInstance().getServiceOrdonned(_mContext, servicesBasedList);
            TextView prestas = (TextView)view.findViewById(R.id.rdv_child_prestations);
            prestas.setText(servicesOrdonned.stringBuilder.toString());

            //hide price
            view.findViewById(R.id.rdv_child_price_currency).setVisibility(View.GONE);


            builder.setView(view).setCancelable(true);
            view.findViewById(R.id.rdv_child_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            // A query can never be cancelled from this dialog.
            view.findViewById(R.id.rdv_child_cancel).setVisibility(View.GONE);

            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Right-bar defaults: both icon clicks and the text click do nothing, and the icon and text
     * getters return null; subclasses override them to add right-bar content.
     */
    @Override
    public void onSecondRightIconClick() {

    }

    @Override
    public void onFirstRightIconClick() {

    }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        return null;
    }

    @Override
    public RightInteractionInterface.Icon getSecondRightIcon() {
        return null;
    }

    /**
     * Returns the square around the location whose half-side is the radius. The corners lie on the
     * diagonals at headings 225 (south-west) and 45 (north-east), at radius × √2. For example, a
     * radius of 1000 m puts each corner about 1414 m away, which is about 1000 m south and west,
     * and 1000 m north and east.
     */
    protected LatLngBounds toBounds(Location location, double radiusInMeters) {
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng southwest = SphericalUtil.computeOffset(center, radiusInMeters * Math.sqrt(2.0), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, radiusInMeters * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public String getRightText() {
        return null;
    }

    /**
     * Clears focus, then hides the soft keyboard bound to the field's window token; any exception,
     * such as from a null _mContext, is printed and the keyboard may stay open.
     */
    public void closeKeyboard(EditText editText) {
        try {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) _mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
