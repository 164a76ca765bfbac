/*
 * Shows the order summary for the draft job held by CurrentDraftJobManager and submits it as a new
 * job. onCreateView builds the fixed parts: the company header, the time slot and the click
 * handlers. updateUI refills the location, services, price, promotions and payment card from the
 * draft each time it runs: on resume, after the card fetch in updateCB, and on each change the
 * draft manager reports while this fragment observes it between onResume and onPause. errorMessage
 * is the shared gate: updateCB and updateUI set it, and the bottom button calls createQuery only
 * when it is null. createQuery saves the draft with its payment data, marks it NEW and opens the
 * confirmation screen.
 */
package fr.brinerex.cocutclient.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.stripe.android.view.CardInputWidget;
import com.stripe.model.Card;
import com.stripe.model.Customer;
import com.stripe.model.ExternalAccount;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.ProInfos;
import io.swagger.client.model.UserInfos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Screen state is split between this fragment and shared singletons. The draft job, session and
 * company data live in managers, and the chosen card id lives in Utils.currentCardId, so it is
 * still there when the user returns from the payment screens.
 */
public class FinalizeJobFragment extends BrinerexFragment implements Observer {

    private RecyclerView            recyclerViewPros;
    private MyAdapter               adapter;
    private View                    authZone;
    /**
     * Position of the highlighted pro in the adapter list; starting at 0 highlights the first pro
     * before any tap.
     */
    private int                     selected        = 0;
    /**
     * Reason the order cannot be sent yet, shown as a snackbar when the button is tapped.
     */
    private String                  errorMessage    = null;

    private TextView                locationLine1;
    private TextView                locationLine2;
    private ViewGroup               prestasZone;
    private TextView                price;
    private BottomElement           bottomElement;
    private TextView                cardNumber;
    private TextView                cardStatus;
    private ImageView               cardType;
    private View                    cardWarning;
    private View                    cardZone;

    /**
     * Both ids come from the fragment arguments and are only handed on to the payment-add screen.
     */
    private String                  companyId;
    private String                  queryId;
    private UserInfos               userInfos;
    /**
     * Card from the Stripe customer's sources whose id matches Utils.currentCardId; it stays null
     * until updateCB finds one.
     */
    private Card                    currentCard;

    private TextView                promoAdd;
    private ViewGroup               promoList;
    private View                    promoSeparator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, and the ids then
        // stay null.
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId", null);
            queryId = getArguments().getString("queryId", null);
        }
    }

    /**
     * Stores both values in the arguments bundle so onCreate can read them back, including after
     * Android recreates the fragment.
     */
    public static FinalizeJobFragment newInstance(String company, String queryId) {
        Bundle args = new Bundle();
        args.putString("companyId", company);
        args.putString("queryId", queryId);
        FinalizeJobFragment fragment = new FinalizeJobFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These base-class fields are also read by the adapter when it inflates rows and by
        // updateUI, so they are set before anything else here.
        _mContext = getContext();
        _mLayoutInflater = inflater;
        _mView = inflater.inflate(R.layout.fragment_finalizejob, container, false);

        recyclerViewPros = (RecyclerView) _mView.findViewById(R.id.finalize_listPros);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPros.setLayoutManager(layoutManager);

        adapter = new MyAdapter();
        recyclerViewPros.setAdapter(adapter);

        authZone = _mView.findViewById(R.id.finalize_auth_zone);

        // The pro list is built but hidden; taps on its rows only change selected and the
        // highlight.
        recyclerViewPros.setVisibility(View.GONE);

        locationLine1 = (TextView) _mView.findViewById(R.id.finalize_location_line1);
        locationLine2 = (TextView) _mView.findViewById(R.id.finalize_location_line2);
        prestasZone = (ViewGroup) _mView.findViewById(R.id.finalize_prestas_zone);
        TextView timeSlot = (TextView) _mView.findViewById(R.id.finalize_timeslot);
        // The slot text is set once here and is not refreshed by updateUI.
        timeSlot.setText(CurrentDateTimeRDV.getInstance().getHumanReadableSlot(_mContext, false, true, false, true));
        bottomElement = (BottomElement) _mView.findViewById(R.id.finalize_bottom);

        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.createFromFinalize marks that login started from this screen; onResume
                // checks it together with Utils.justCreated to open the payment-add screen on
                // return.
                if (!SessionManager.getInstance().isConnected()) {
                    Utils.createFromFinalize = true;
                    MainActivity.getInstance().setFragment(ConnexionFragment.newInstance(), true, true);
                } else {
                    // errorMessage is set by updateCB and updateUI: null only when a card is
                    // selected and not expired. While it is set, the order is never sent and the
                    // message is shown instead.
                    if (errorMessage != null) {
                        MainActivity.getInstance().snackbar(errorMessage, 4000);
                    } else {
                        createQuery();
                    }
                }
            }
        });

        // The draft is dereferenced without a null check, so a draft must exist when the view is
        // created. The promo listener below reads promotions from this same object at click time.
        final JobInfos jobDraft = CurrentDraftJobManager.getInstance().getJobInfos();

        CompanyInfos companyInfos = CompaniesManager.getInstance().getCompany(jobDraft.getCompany().getUuid());

        ViewGroup proZone = (ViewGroup) _mView.findViewById(R.id.finalize_pro_zone);
        final View proHeader = _mLayoutInflater.inflate(R.layout.fragment_finalizejob_header, proZone, false);
        TextView name = (TextView) proHeader.findViewById(R.id.selectpro_line_text);
        name.setText(companyInfos.getTradeName());
        final ImageView imagePro = (ImageView) proHeader.findViewById(R.id.selectpro_line_image);
        if (companyInfos.getImages() != null && companyInfos.getImages().getMain() != null) {
            Picasso.with(_mContext)
                    .load(Utils.getCloudinaryURI(_mContext, companyInfos.getImages().getMain().getUuid(), false, Constants.CLOUDINARY_SIZE.LARGE))
                    .into(imagePro);
        }
        price = (TextView) _mView.findViewById(R.id.finalize_price);
        TextView companyType = (TextView) proHeader.findViewById(R.id.selectpro_line_company);
        ImageView companyTypeImage = (ImageView) proHeader.findViewById(R.id.selectpro_line_company_image);
        // Only a company typed "salon" is treated as a salon. A null or any other type is shown as
        // a home hairdresser, whose location title opens the location selector instead of the
        // company map.
        if (companyInfos.getType() != null && companyInfos.getType().equals("salon")) {
            companyType.setText(R.string.Salon);
            companyTypeImage.setImageResource(R.drawable.ic_store_white_36dp);
            _mView.findViewById(R.id.finalize_location_title_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getInstance().setFragment(CompanyFragmentMap.newInstance(companyInfos.getUuid()), true, true);
                }
            });
        } else {
            _mView.findViewById(R.id.finalize_location_title_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getInstance().setFragment(LocationSelectorFragment.newInstance(true), true, true);
                }
            });
            companyType.setText(R.string.Home_hairdresser);
            companyTypeImage.setImageResource(R.drawable.ic_directions_car_white_36dp);
            // Static flag, so the warning dialog appears once for as long as the flag keeps its
            // value rather than on every visit.
            if (!Utils.hasShownWarningHome) {
                AlertDialog dialog = new AlertDialog.Builder(_mContext).setTitle(R.string.Home_hairdresser)
                        .setMessage(R.string.Home_hairdresser_warning_text)
                        .setCancelable(true)
                        .setNeutralButton(R.string.ok, null)
                        .create();

                dialog.show();
                Utils.hasShownWarningHome = true;
            }
        }

        proZone.addView(proHeader);

        cardStatus = (TextView) _mView.findViewById(R.id.finalizejob_card_status);
        cardWarning = _mView.findViewById(R.id.finalizejob_card_warning);
        cardNumber = (TextView) _mView.findViewById(R.id.finalizejob_card_number);
        cardType = (ImageView) _mView.findViewById(R.id.finalizejob_card_type);

        cardZone = _mView.findViewById(R.id.finalize_card_zone);
        // Tapping the card row opens the payment-add screen whatever the card's state: missing,
        // expired or valid.
        cardZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().openPaymentAdd(companyId, queryId);
            }
        });

        _mView.findViewById(R.id.finalize_promo_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codePromo = null;

                // Only the first promotion's code is handed to the promo screen; with no
                // promotions, null is passed.
                if ((jobDraft.getPromotions() != null) && (!jobDraft.getPromotions().isEmpty()))
                    codePromo = jobDraft.getPromotions().get(0).getCode();

                MainActivity.getInstance().setFragment(FinalizeJobPromoFragment.newInstance(
                        jobDraft.getUuid(),
                        codePromo), true, true);
            }
        });

        promoSeparator = _mView.findViewById(R.id.finalizejob_promo_separator);
        promoList = (ViewGroup) _mView.findViewById(R.id.finalizejob_promo_list);
        promoAdd = (TextView) _mView.findViewById(R.id.finalize_promo_text);

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // userInfos is read again on each resume, so a login done on another screen is picked up
        // here.
        userInfos = SessionManager.getInstance().getUserInfos();

        if (!SessionManager.getInstance().isConnected()) {
            authZone.setVisibility(View.GONE);
        } else {
            // A connected user is attached to the draft when it has none yet, for example when the
            // draft was started while signed out.
            if (CurrentDraftJobManager.getInstance().getJobInfos().getUser() == null)
                CurrentDraftJobManager.getInstance().setUser(_mContext, Constants.MODE.CLIENT);

            authZone.setVisibility(View.VISIBLE);
        }

        // java.util.Observable does not add an observer that is already registered, and onPause
        // removes it, so each resume registers this fragment once.
        CurrentDraftJobManager.getInstance().addObserver(this);

        // Both flags are cleared before navigating, so the redirect happens once. In that case the
        // card fetch and UI refresh are skipped until the next resume.
        if (Utils.createFromFinalize && Utils.justCreated) {
            Utils.createFromFinalize = false;
            Utils.justCreated = false;
            MainActivity.getInstance().openPaymentAdd(companyId, queryId);
        } else {
            // Without user infos there is no Stripe customer to query, so only the draft-based
            // parts are refreshed.
            if (userInfos != null) {
                updateCB();
            } else {
                updateUI();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observer stops draft changes from reaching updateUI while the fragment is
        // paused.
        CurrentDraftJobManager.getInstance().deleteObserver(this);
    }

    /**
     * Lists the pros of the draft's company and highlights the one at position selected.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<ProInfos> proInfosList = new ArrayList<>();

        public MyAdapter() {
            try {
                // Any failure, such as a missing draft company or company entry, is caught and
                // leaves the list empty, so the adapter shows zero items.
                CompanyInfos companyInfos = CompaniesManager.getInstance().getCompany(CurrentDraftJobManager.getInstance().getJobInfos().getCompany().getUuid());
                proInfosList = ProInfosManager.getInstance().getListProInfosForCompany(companyInfos.getUuid());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = _mLayoutInflater.inflate(R.layout.rdv_create_item_pro, parent, false);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's position becomes the selection. Redrawing all rows moves
                    // the green name and the check mark to it.
                    int index = recyclerViewPros.getChildLayoutPosition(v);
                    selected = index;
                    adapter.notifyDataSetChanged();
                }
            });

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ProInfos proInfos = proInfosList.get(position);
            if (proInfos != null) {
                holder.name.setText(proInfos.getName());
                // The selected row's name is green and every other row's is black.
                holder.name.setTextColor(ContextCompat.getColor(_mContext, (selected == position ? R.color.green : R.color.black)));

                // Pros without an avatar use the default avatar path. The third argument is false
                // only for the selected row.
                Uri uri = Uri.parse(Utils.getCloudinaryURI(_mContext, proInfos.getAvatar() != null ? proInfos.getAvatar().getUuid() : "user_avatar/default-avatar-brinerex.png", selected != position, Constants.CLOUDINARY_SIZE.SMALL));
                holder.image.setImageURI(uri);

                // Only the selected row shows the check mark.
                holder.check.setVisibility(position != selected ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return proInfosList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView image;
            private final TextView name;
            private final View check;

            ViewHolder(View itemView) {
                super(itemView);

                image = (SimpleDraweeView) itemView.findViewById(R.id.rdv_create_item_pro_image);
                name = (TextView) itemView.findViewById(R.id.rdv_create_item_pro_name);
                check = itemView.findViewById(R.id.rdv_create_item_pro_check);
            }
        }
    }

    private void updateCB() {
        // Until the fetch ends and updateUI has checked the card, no card counts as selected, so
        // an order tapped meanwhile is not sent.
        errorMessage = getString(R.string.No_card_snackbar);
        // Customer.retrieve makes a network request, so it runs off the main thread; onPostExecute
        // then runs back on the main thread.
        new AsyncTask<Void, Void, Customer>() {
            @Override
            protected Customer doInBackground(Void... params) {
                Customer customer;

                try {
                    // Any exception ends with a null customer, whether the user lacks payment
                    // infos or a Stripe customer, or the request fails.
                    String customerId = userInfos.getPaymentInfos().getStripeCustomer().getUuid();
                    customer = Customer.retrieve(customerId);
                } catch (Exception e) {
                    e.printStackTrace();
                    customer = null;
                }

                return customer;
            }

            @Override
            protected void onPostExecute(Customer customer) {
                // The request may end after the fragment is detached. Views and getString need an
                // attached fragment, so nothing is done in that case.
                if (isAdded()) {
                    if (customer != null && customer.getSources() != null) {
                        // An already chosen card id wins; the customer's default source is used
                        // only when no card has been chosen yet.
                        if (Utils.currentCardId == null) {
                            Utils.currentCardId = customer.getDefaultSource();
                        }

                        // Only sources whose object type is "card" are cast and compared.
                        // currentCard is not cleared first, so it keeps its earlier value when no
                        // card matches.
                        for (ExternalAccount externalAccount : customer.getSources().getData()) {
                            if (externalAccount.getObject().equalsIgnoreCase("card")) {
                                Card card = (Card) externalAccount;
                                if (card.getId().equalsIgnoreCase(Utils.currentCardId)) {
                                    currentCard = card;
                                }
                            }
                        }
                    }
                    // updateUI runs even when the fetch failed, so the draft is still shown, along
                    // with the "no card" state if currentCard is null.
                    updateUI();
                }
            }
        }.execute();
    }

    private void createQuery() {
        // Loading is shown first. Each exit hides it: a null draft here, success of both requests,
        // or any error through onErrorResponse.
        MainActivity.getInstance().showLoading();

        if (CurrentDraftJobManager.getInstance().getJobInfos() == null) {
            toastLong(R.string.An_error_occured);
            MainActivity.getInstance().hideLoading();
        } else {
            // Attaches the chosen card, the payment destination of the draft's company and the
            // user's customer to the draft. This relies on the user and their payment infos being
            // present.
            final JobInfos jobDraft = CurrentDraftJobManager.getInstance().setStripeInfos(Utils.currentCardId, CompaniesManager.getInstance().getCompany(CurrentDraftJobManager.getInstance().getJobInfos().getCompany().getUuid()).getPaymentInfos().getStripeDestination(), userInfos.getPaymentInfos().getStripeCustomer());
            // The job is saved first, and its status is set to NEW only after that save succeeds.
            // This fragment is the error listener for both requests.
            final DefaultApi defaultApi = new DefaultApi();
            defaultApi.setBasePath("https://api.hairbooking.example/v1");

            defaultApi.updateJob(jobDraft.getUuid(), jobDraft, Utils.getLangage(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), new Response.Listener<GlobalExternalObject>() {
                @Override
                public void onResponse(GlobalExternalObject globalExternalObject) {
                    defaultApi.updateJobStatus(jobDraft.getUuid(), EnumJobStatus.NEW, Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                        @Override
                        public void onResponse(GlobalExternalObject globalExternalObject) {
                            // The local copy is marked NEW and registered in JobsManager under its
                            // uuid before the confirmation screen opens.
                            jobDraft.setStatus(EnumJobStatus.NEW);
                            JobsManager.getInstance().add(jobDraft.getUuid(), jobDraft);
                            MainActivity.getInstance().hideLoading();
                            log(globalExternalObject.toString());
                            MainActivity.getInstance().openJobConfirmation();
                        }
                    }, FinalizeJobFragment.this);
                }
            }, this);
        }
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
        return new TitleInterface.Titles(getString(R.string.Recapitulative), null, null);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Logs the response body when there is one. A failure reading it, such as a missing
        // network response after a timeout, is ignored, so loading is always hidden afterwards.
        super.onErrorResponse(volleyError);
        try {
            log(new String(volleyError.networkResponse.data));
        } catch (Exception ex) {
        }

        MainActivity.getInstance().hideLoading();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observers are notified on whatever thread changed the draft, so the refresh is posted to
        // the UI thread, where views may be changed.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    /**
     * Rebuilds the summary from the draft and decides errorMessage and the button look. Example:
     * connected with a valid card gives an orange button and a null errorMessage; connected with
     * an expired card keeps the gray button and stores the expiry message.
     */
    private void updateUI() {
        JobInfos jobDraft = CurrentDraftJobManager.getInstance().getJobInfos();
        CompanyInfos companyInfos;

        // With a null draft or an unknown company nothing is refreshed, and errorMessage keeps its
        // previous value.
        if (jobDraft != null) {
            companyInfos = CompaniesManager.getInstance().getCompany(jobDraft.getCompany().getUuid());
            if (companyInfos != null) {
                if (companyInfos.getType() != null && companyInfos.getType().equals("salon")) {
                    locationLine1.setText(companyInfos.getLocation().getInfos().getCity());
                    locationLine2.setText(companyInfos.getLocation().getInfos().getAddress1());
                } else {
                    // A home hairdresser comes to the user, so the user's current location is
                    // shown on the second line and the first line is hidden.
                    locationLine2.setText(CurrentLocation.getInstance().getHumanReadableLocation().trim());
                    locationLine1.setVisibility(View.GONE);
                }

                // Gray is the default background. It becomes orange when signed out or when a
                // non-expired card is selected.
                int buttonBackground = R.drawable.button_graylight_bottom;

                List<GlobalCustomBasketServices> servicesBasedList = jobDraft.getBasket().getServices();
                // The new views are built first, then the zone is cleared and refilled, so
                // repeated calls never stack duplicate lines.
                List<View> listViews = Utils.getPrestasView(_mContext, prestasZone, servicesBasedList, _mLayoutInflater, true, Constants.MODE.CLIENT);
                prestasZone.removeAllViews();
                for (View v : listViews) {
                    prestasZone.addView(v);
                }

                price.setText(Utils.formatPrice(jobDraft.getPrice().getTotal(), true));

                // When signed out, the button invites the user to finalize and the card zone is
                // hidden. The button then sends the user to login, so errorMessage is not
                // consulted.
                if (SessionManager.getInstance().isConnected()) {
                    bottomElement.setButtonText(getString(R.string.Order_x_price, Utils.formatPrice(jobDraft.getPrice().getTotal())));
                    cardZone.setVisibility(View.VISIBLE);
                } else {
                    bottomElement.setButtonText(R.string.Finalize_my_order);
                    buttonBackground = R.drawable.button_orange_bottom;
                    cardZone.setVisibility(View.GONE);
                }

                // Cleared on every run for the same reason as the services zone: each refresh
                // would otherwise append another copy of the promo lines.
                promoList.removeAllViews();

                if (jobDraft.getPromotions() == null || jobDraft.getPromotions().isEmpty()) {
                    promoList.setVisibility(View.GONE);
                    promoSeparator.setVisibility(View.GONE);
                    promoAdd.setText(R.string.Add_coupon_code);
                } else {
                    List<View> listPromoViews = Utils.createPromoLines(_mContext, _mLayoutInflater, promoList, jobDraft.getPromotions());
                    for (View v : listPromoViews)
                        promoList.addView(v);

                    promoList.setVisibility(View.VISIBLE);
                    promoSeparator.setVisibility(View.VISIBLE);
                    promoAdd.setText(R.string.Edit_coupon_code);
                }

                if (currentCard != null) {
                    // Brands missing from the widget's icon map fall back to ic_unknown.
                    Integer image = CardInputWidget.BRAND_RESOURCE_MAP.get(currentCard.getBrand());
                    if (image == null) {
                        image = R.drawable.ic_unknown;
                    }
                    cardType.setImageResource(image);
                    cardNumber.setText(getString(R.string.card_number_obfuscated, currentCard.getLast4()));

                    cardStatus.setVisibility(View.VISIBLE);

                    // A card stays valid until the end of its expiry month: compare with the first day of the next month
                    Calendar calendarCard = Calendar.getInstance();
                    // Stripe months run from 1 to 12 while Calendar months start at 0. Expiry
                    // month 12 becomes month index 12, which the lenient Calendar rolls over to
                    // January 1 of the following year.
                    calendarCard.set(currentCard.getExpYear(), currentCard.getExpMonth(), 1, 0, 0, 0);

                    // Once now is past that first day the card is expired. It is drawn in red with
                    // the warning, and errorMessage blocks the order.
                    if (calendarCard.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                        cardNumber.setTextColor(ContextCompat.getColor(_mContext, R.color.red));
                        cardStatus.setText(R.string.Expired_card);
                        errorMessage = getString(R.string.Expired_card);
                        cardStatus.setTextColor(ContextCompat.getColor(_mContext, R.color.red));
                        cardWarning.setVisibility(View.VISIBLE);
                    } else {
                        cardNumber.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
                        cardStatus.setText(getString(R.string.Change).toUpperCase());
                        cardStatus.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
                        buttonBackground = R.drawable.button_orange_bottom;
                        // This is the only place errorMessage is cleared, so an order can be sent
                        // only after a valid card has been shown here.
                        errorMessage = null;
                        cardWarning.setVisibility(View.GONE);
                    }
                } else {
                    // With no card the order is blocked, the row invites the user to add a payment
                    // method, and the status text is hidden.
                    errorMessage = getString(R.string.No_card_snackbar);
                    cardNumber.setText(R.string.Add_paiement_method);
                    cardNumber.setTextColor(ContextCompat.getColor(_mContext, R.color.red));
                    cardWarning.setVisibility(View.VISIBLE);
                    cardStatus.setVisibility(View.GONE);
                }
                // The background is applied once at the end, after every branch above has had its
                // chance to change it.
                bottomElement.setButtonBackground(buttonBackground);

            }
        }
    }
}
