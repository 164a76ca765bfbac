/*
 * Lets a signed-in user choose, add or delete the payment card used to finish a job, backed by a
 * Stripe customer linked to the user's account. A ViewFlipper switches between the saved-card list
 * and an entry form. Masked text listeners feed completed number, expiry and code fields into
 * validateNewCard, and createCard tokenizes the entered card and attaches it to the customer on a
 * background thread. onResume reloads the session user and calls updateCB, which either creates a
 * Stripe customer and saves its id to the account, or fetches the customer's cards into the list.
 * The chosen card id is kept in the shared static Utils.currentCardId, which selecting, adding and
 * deleting all update.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.redmadrobot.inputmask.MaskedTextChangedListener;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.stripe.android.util.CardUtils;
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
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.card.payment.CreditCard;
import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.UserInfos;
import io.swagger.client.model.UserInfosPaymentInfos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Utils.OnCardDeleteListener so that each row built by Utils.createLineCard, which
 * receives this fragment, can route its delete action to deleteCard, and OnItemClickListener so a
 * tapped row becomes the chosen card.
 */
public class FinalizeJobPaiementFragment extends BrinerexFragment implements AdapterView.OnItemClickListener, Utils.OnCardDeleteListener {

    /**
     * Child 0 is the card list and child 1 is the add-card form; hasToGoBack, showCards and
     * showAdd all depend on this order.
     */
    private ViewFlipper viewFlipper;

    private ListView listCards;
    private EditText cardNumber;
    private EditText cardDate;
    private EditText cardCCV;
    private ImageView imageCard;
    private View errorNumber;
    /**
     * These four values are written only when a masked field is complete, so editing a field back
     * to an incomplete state leaves its last complete value in place for validateNewCard and
     * createCard.
     */
    private String cardNumberValue;
    private int cardDateMonth;
    private int cardDateYear;
    private String cardCCVValue;

    /**
     * Re-read from SessionManager on every onResume; updateCB, createCard and deleteCard read its
     * payment infos inside background tasks, so it must be set before any of them runs.
     */
    private UserInfos userInfos;

    /**
     * Holds only the customer's sources whose object type is "card"; updateCB and deleteCard clear
     * and refill it, and the adapter reads it directly.
     */
    private List<Card> cards = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick looks the card up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is ignored; the last argument is
            // this fragment, acting as the delete listener.
            View view = Utils.createLineCard(_mContext, _mLayoutInflater, cards.get(position), parent, true, FinalizeJobPaiementFragment.this);
            Utils.updateCurrentCardSelected(view, _mContext);
            return view;
        }
    };

    public FinalizeJobPaiementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FinalizeJobPaiementFragment.
     */
    public static FinalizeJobPaiementFragment newInstance() {
        // The arguments bundle is left empty, and onCreate reads nothing from it.
        FinalizeJobPaiementFragment fragment = new FinalizeJobPaiementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base-class fields _mContext, _mLayoutInflater and _mView are set here and later used
        // by the adapter, the validation code and the background tasks' callbacks.
        _mContext = getContext();
        _mLayoutInflater = inflater;
        _mView = inflater.inflate(R.layout.fragment_finalizejobpaiement, container, false);

        viewFlipper = (ViewFlipper) _mView.findViewById(R.id.paiement_add_viewFlipper);

        listCards = (ListView) _mView.findViewById(R.id.paiement_add_listCards);
        BottomElement gotoToAdd = (BottomElement) _mView.findViewById(R.id.paiement_add_addCard);
        gotoToAdd.setButtonText(R.string.Add_paiement_method);
        gotoToAdd.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdd();
            }
        });

        listCards.setAdapter(adapter);
        listCards.setOnItemClickListener(this);

        BottomElement bottomAddCard = (BottomElement) _mView.findViewById(R.id.finalize_card_add);
        _mView.findViewById(R.id.finalize_card_add_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().scanCB(new MainActivity.OnScanCBResult() {
                    @Override
                    public void onScanCBResult(CreditCard scanResult) {
                        // setText triggers the masked listeners attached below, so a scanned card
                        // is stored and validated exactly as if it had been typed.
                        cardNumber.setText(scanResult.cardNumber);

                        Calendar calendarNewDate = Calendar.getInstance();
                        // The day is set to 1 before the month so a lenient Calendar cannot roll
                        // over; on the 31st, setting a 30-day month would otherwise jump to the
                        // following month.
                        calendarNewDate.set(Calendar.DAY_OF_MONTH, 1);
                        calendarNewDate.set(Calendar.YEAR, scanResult.expiryYear);
                        // Card scans give months 1 to 12 while Calendar months start at 0, so
                        // expiryMonth 7 is stored as 6 and formatted as "07" followed by the
                        // year's last two digits, matching the date mask.
                        calendarNewDate.set(Calendar.MONTH, scanResult.expiryMonth - 1);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMyy");
                        cardDate.setText(simpleDateFormat.format(calendarNewDate.getTime()));

                        cardCCV.setText(scanResult.cvv);
                    }
                });
            }
        });
        bottomAddCard.setButtonText(R.string.Add_card);
        bottomAddCard.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCard();
            }
        });
        cardNumber = (EditText) _mView.findViewById(R.id.finalize_card_add_cardNumber);
        // The mask accepts four groups of four digits; extractedValue holds the digits alone,
        // without the separating spaces.
        MaskedTextChangedListener listenerCardNumber = new MaskedTextChangedListener(
                "[0000] [0000] [0000] [0000]",
                true,
                cardNumber,
                null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                        log(String.valueOf(maskFilled));
                        // A 15-digit American Express number is complete with the last slot empty.
                        if (maskFilled || extractedValue.length() == CardUtils.LENGTH_AMERICAN_EXPRESS
                                && com.stripe.android.model.Card.AMERICAN_EXPRESS.equals(CardUtils.getPossibleCardType(extractedValue))) {
                            // Because && binds tighter than ||, the American Express test applies
                            // only to input that does not fill the mask.
                            cardNumberValue = extractedValue;
                            validateNewCard();
                        }
                    }
                }
        );
        cardNumber.addTextChangedListener(listenerCardNumber);
        cardNumber.setOnFocusChangeListener(listenerCardNumber);
        cardNumber.setHint(listenerCardNumber.placeholder());
        cardDate = (EditText) _mView.findViewById(R.id.finalize_card_add_cardDate);
        MaskedTextChangedListener listenerCardDate = new MaskedTextChangedListener(
                "[00]/[00]",
                true,
                cardDate,
                null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                        log(extractedValue);
                        log(String.valueOf(maskFilled));
                        if (maskFilled) {
                            // extractedValue is the four mask digits without the slash, so "0726"
                            // yields month 7 and year 26, and the two-digit year is passed on
                            // unchanged.
                            cardDateMonth = Integer.valueOf(extractedValue.substring(0, 2));
                            cardDateYear = Integer.valueOf(extractedValue.substring(2));
                            validateNewCard();
                        }
                    }
                }
        );
        cardDate.addTextChangedListener(listenerCardDate);
        cardDate.setOnFocusChangeListener(listenerCardDate);
        cardCCV = (EditText) _mView.findViewById(R.id.finalize_card_add_cardCCV);
        MaskedTextChangedListener listenerCardCCV = new MaskedTextChangedListener(
                "[0000]",
                true,
                cardCCV,
                null,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, @NonNull String extractedValue) {
                        log(String.valueOf(maskFilled));
                        // Codes have 3 digits, or 4 on American Express cards.
                        if (maskFilled || extractedValue.length() == 3) {
                            // Three digits are accepted right away; typing a fourth fills the mask
                            // and replaces the stored value.
                            cardCCVValue = extractedValue;
                            validateNewCard();
                        }
                    }
                }
        );
        cardCCV.addTextChangedListener(listenerCardCCV);
        cardCCV.setOnFocusChangeListener(listenerCardCCV);
        cardCCV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                boolean handled = false;

                // Pressing Done on the code field validates and then submits, just as the add
                // button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard(cardCCV);

                    validateNewCard();

                    createCard();

                    handled = true;
                }

                return handled;
            }
        });
        imageCard = (ImageView) _mView.findViewById(R.id.finalize_card_add_image);
        errorNumber = _mView.findViewById(R.id.finalize_card_add_errornumber);


        return _mView;
    }

    /**
     * Called each time a field completes, so a card is built while other fields may still be null
     * or 0; their checks then fail and the matching fields turn red. The result only drives visual
     * feedback, because createCard repeats the full check itself.
     */
    private void validateNewCard() {
        com.stripe.android.model.Card card = new com.stripe.android.model.Card(cardNumberValue, cardDateMonth, cardDateYear, cardCCVValue);

        // CardInputWidget's map links a brand name to its logo drawable; brands missing from it
        // fall back to the generic icon.
        Integer brand = CardInputWidget.BRAND_RESOURCE_MAP.get(card.getBrand());
        if (brand == null) {
            brand = R.drawable.ic_unknown;
        }
        imageCard.setImageResource(brand);
        // Only the generic icon is tinted; a transparent filter leaves brand logos in their own
        // colors.
        imageCard.setColorFilter(ContextCompat.getColor(_mContext, (brand == R.drawable.ic_unknown) ? R.color.tuatara : R.color.transparent));

        // The number error stays hidden until a complete number has been stored, so an empty form
        // shows no error.
        if (cardNumberValue != null && !cardNumberValue.isEmpty()) {
            errorNumber.setVisibility(card.validateNumber() ? View.GONE : View.VISIBLE);
        } else {
            errorNumber.setVisibility(View.GONE);
        }
        cardDate.setTextColor(ContextCompat.getColor(_mContext, card.validateExpiryDate() ? R.color.tuatara : R.color.red));
        cardCCV.setTextColor(ContextCompat.getColor(_mContext, card.validateCVC() ? R.color.tuatara : R.color.red));

        if (card.validateCard()) {
            log("validCard");
        }
    }

    /**
     * Runs from the add button and from Done. It needs a stored code, then a card that passes
     * validateCard; otherwise it only shows the invalid-card snackbar. The token and customer
     * calls block on the network, which is why they run in doInBackground.
     */
    private void createCard() {
        closeKeyboard(cardNumber);

        com.stripe.android.model.Card card = null;
        if (cardCCVValue != null && !cardCCVValue.isEmpty()) {
            card = new com.stripe.android.model.Card(cardNumberValue, cardDateMonth, cardDateYear, cardCCVValue);
        }
        if (card != null && card.validateCard()) {


            MainActivity.getInstance().showLoading();

            new AsyncTask<com.stripe.android.model.Card, Void, Exception>() {
                @Override
                protected Exception doInBackground(com.stripe.android.model.Card... params) {
                    try {

                        // If the user has no Stripe customer yet, this chain throws, so the catch
                        // returns the exception and the generic error is shown.
                        String uuid = userInfos.getPaymentInfos().getStripeCustomer().getUuid();

                        Customer customer = Customer.retrieve(uuid);

                        // Stripe is built with the key from Utils.getStripeAPIKey, and the token
                        // it returns is attached to the customer as a new card source.
                        Stripe stripe = new Stripe(_mContext, Utils.getStripeAPIKey(_mContext));

                        Token token = stripe.createTokenSynchronous(params[0]);

                        com.stripe.model.Card newCard = customer.createCard(token.getId());
                        // The card just added becomes the selected card for the rest of the app;
                        // this is written from the background thread.
                        Utils.currentCardId = newCard.getId();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return e;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Exception error) {
                    // A refused card or a failed request keeps the form, with the card error
                    // Stripe gives (e.g. a declined card) or a generic one.
                    if (error != null) {
                        MainActivity.getInstance().hideLoading();
                        MainActivity.getInstance().snackbar(error instanceof com.stripe.exception.CardException
                                ? error.getMessage() : _mContext.getString(R.string.An_error_occured), 3000);
                        return;
                    }
                    // updateCB reloads the list from Stripe, so the new card appears once that
                    // fetch completes, and showCards returns the flipper to the list.
                    updateCB();
                    showCards();
                    MainActivity.getInstance().hideLoading();
                }
            }.execute(card);
        } else {
            MainActivity.getInstance().snackbar(R.string.Card_not_valid_error, 3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so that payment infos saved elsewhere in the session are seen
        // before updateCB runs.
        userInfos = SessionManager.getInstance().getUserInfos();

        if (SessionManager.getInstance().isConnected()) {
            updateCB();
        }
        // With no chosen card the form opens first. updateCB is asynchronous, so
        // Utils.currentCardId may later be filled from the default source while the form is still
        // showing.
        if (Utils.currentCardId == null || Utils.currentCardId.isEmpty()) {
            showAdd();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the keyboard so it does not stay open when the fragment leaves the screen.
        closeKeyboard(cardNumber);
    }

    /**
     * Chooses between two background paths: with no Stripe customer id on the user it creates one
     * and saves it to the account; otherwise it fetches the customer and rebuilds the card list.
     */
    private void updateCB() {
        MainActivity.getInstance().showLoading();


        // A missing payment infos object, customer object or uuid each counts as having no
        // customer.
        if (userInfos.getPaymentInfos() == null || userInfos.getPaymentInfos().getStripeCustomer() == null || userInfos.getPaymentInfos().getStripeCustomer().getUuid() == null) {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {

                    String uuid = null;

                    try {
                        Map<String, Object> customerParams = new HashMap<String, Object>();
                        // The customer is created with the user's contact email.
                        customerParams.put("email", userInfos.getContact().getEmail());

                        Customer customer = Customer.create(customerParams);

                        UserInfosPaymentInfos paymentInfos = new UserInfosPaymentInfos();
                        GlobalExternalObject stripeCustomer = new GlobalExternalObject();
                        stripeCustomer.setUuid(customer.getId());
                        paymentInfos.setStripeCustomer(stripeCustomer);

                        // The new id is stored on userInfos before the account update is sent, so
                        // the local object holds it even when that update fails.
                        userInfos.setPaymentInfos(paymentInfos);


                        DefaultApi defaultApi = new DefaultApi();
                        defaultApi.setBasePath("https://api.backend.example/v1");

                        // The whole userInfos is sent with the client-mode device id and the
                        // current language; the uuid of the response is the only success signal,
                        // and any exception leaves it null.
                        GlobalExternalObject response = defaultApi.updateUser(userInfos.getUuid(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), userInfos, Utils.getLangage());

                        uuid = response.getUuid();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return uuid;
                }

                @Override
                protected void onPostExecute(String uuid) {
                    if (uuid == null) {
                        // Only failure is reported; the card list is not fetched in this path and
                        // stays as it was until the next updateCB.
                        toastLong(R.string.error_create_customer);
                    }
                    MainActivity.getInstance().hideLoading();
                }
            }.execute();
        } else {
            new AsyncTask<Void, Void, Customer>() {
                @Override
                protected Customer doInBackground(Void... voids) {
                    Customer customer = null;
                    try {
                        String uuid = userInfos.getPaymentInfos().getStripeCustomer().getUuid();

                        customer = Customer.retrieve(uuid);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return customer;
                }

                @Override
                protected void onPostExecute(Customer customer) {
                    if (customer != null && customer.getSources() != null) {
                        // The customer's default source is used only when nothing is selected yet,
                        // so a card chosen earlier survives reloads.
                        if (Utils.currentCardId == null) {
                            Utils.currentCardId = customer.getDefaultSource();
                        }

                        cards.clear();
                        for (ExternalAccount externalAccount : customer.getSources().getData()) {
                            // Sources can be other kinds of external account, so only those whose
                            // object type is "card" are cast and kept.
                            if (externalAccount.getObject().equalsIgnoreCase("card")) {
                                cards.add((Card) externalAccount);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        updateCurrentCardSelected();
                    }
                    MainActivity.getInstance().hideLoading();
                }
            }.execute();
        }
    }

    private void updateCurrentCardSelected() {
    }

    @Override
    public boolean hasToGoBack() {
        // Back stays inside the fragment only while the form is showing and there is a list to
        // return to; with no cards, back leaves the fragment.
        return viewFlipper.getDisplayedChild() != 0 && !cards.isEmpty();
    }

    @Override
    public void goBack() {
        showCards();
        closeKeyboard(cardNumber);
    }

    private void showCards() {
        viewFlipper.setDisplayedChild(0);
        MainActivity.getInstance().setBarTitle(new TitleInterface.Titles(getString(R.string.Paiement_method), null, null));
    }

    private void showAdd() {
        viewFlipper.setDisplayedChild(1);
        MainActivity.getInstance().setBarTitle(new TitleInterface.Titles(getString(R.string.Add_paiement_method), null, null));
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Paiement_method), null, null);
    }

    /**
     * Logs the body of a failed Volley response. A missing networkResponse, as on a timeout,
     * throws inside the try and is skipped, and loading still ends.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        try {
            String s = new String(error.networkResponse.data
            );
            log(s);
        } catch (Exception e) {

        }
        MainActivity.getInstance().hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is passed back through Utils.currentCardId before the fragment closes;
        // notifyDataSetChanged refreshes the rows against the new id.
        com.stripe.model.Card card = cards.get(position);
        Utils.currentCardId = card.getId();
        adapter.notifyDataSetChanged();
        closeFragment();
    }

    @Override
    public void deleteCard(final com.stripe.model.Card aCard) {

        new AsyncTask<Void, Void, List<Card>>() {
            @Override
            protected void onPreExecute() {
                MainActivity.getInstance().showLoading();
            }

            @Override
            protected List<Card> doInBackground(Void... voids) {
                List<Card> newList = new ArrayList<Card>();
                try {
                    // The selection is cleared before the delete call and stays null if a later
                    // step throws.
                    if (Utils.currentCardId != null && Utils.currentCardId.equalsIgnoreCase(aCard.getId())) {
                        Utils.currentCardId = null;
                    }

                    String uuid = userInfos.getPaymentInfos().getStripeCustomer().getUuid();

                    Customer customer = Customer.retrieve(uuid);

                    ExternalAccount externalAccount = customer.getSources().retrieve(aCard.getId());

                    externalAccount.delete();

                    // Fetched again because the customer retrieved above still lists the deleted
                    // card and its old default source.
                    customer = Customer.retrieve(uuid);

                    if (Utils.currentCardId == null) {
                        // With the deleted card no longer selected, the default source Stripe now
                        // reports becomes the selection, which may be null when no cards remain.
                        Utils.currentCardId = customer.getDefaultSource();
                    }

                    for (ExternalAccount account : customer.getSources().getData()) {
                        if (account.getObject().equalsIgnoreCase("card")) {
                            newList.add((Card) account);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The cards as they now stand are unknown: the list shown is kept.
                    newList = null;
                }
                return newList;
            }

            @Override
            protected void onPostExecute(List<Card> newList) {
                if (newList == null) {
                    MainActivity.getInstance().hideLoading();
                    MainActivity.getInstance().snackbar(R.string.An_error_occured, 3000);
                    return;
                }

                cards.clear();
                cards.addAll(newList);

                adapter.notifyDataSetChanged();


                // With no cards left to choose from, the form is shown so a new one can be added.
                if (cards.isEmpty()) {
                    showAdd();
                }

                MainActivity.getInstance().hideLoading();
            }
        }.execute();

    }
}
