/*
 * Builds the payment screen from the shared CurrentServices and SessionManager singletons. It sets
 * up a bottom bar with a Cancel button and a cart amount, plus the total time when one exists. It
 * loads a Cloudinary avatar image, shows how many services are reserved and opens a dialog listing
 * them when tapped. The add-card button sends a RegisterCard request built from the wallet stored
 * in SessionManager. When the view is created without stored wallet infos, a GetWalletDetails
 * request fetches and stores them, and the add-card button depends on that.
 */
package fr.brinerex.cocutclient.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.dialogfragments.DisplayCurrentServicesDialogFragment;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.paiement.CARD;
import fr.brinerex.cocutcore.paiement.GetWalletInfosResponse;
import fr.brinerex.cocutcore.paiement.LemonAsyncTask;
import fr.brinerex.cocutcore.paiement.LemonParams;
import fr.brinerex.cocutcore.paiement.LemonURLs;
import fr.brinerex.cocutcore.paiement.RegisterCardResponse;
import fr.brinerex.cocutcore.views.BottomElement;

import java.util.Map;

/**
 * Fragment page for payment
 */
public class PaymentFragment extends BrinerexFragment {

    /**
     * Returns a fragment with no arguments; all content is built from the singletons when the view
     * is created.
     */
    public static PaymentFragment getInstance(){
        PaymentFragment fragment = new PaymentFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Keeps the inflater, context and inflated root in the inherited fields; _mView is also
        // the value this method returns.
        _mLayoutInflater = inflater;
        _mContext = getContext();
        _mView = inflater.inflate(R.layout.fragment_payment, container, false);

        BottomElement bottomElement = (BottomElement)_mView.findViewById(R.id.payment_bottom);
        // Cancel hands off to the activity's back handling, so leaving the page works like the
        // back key.
        bottomElement.addSecondButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().onBackPressed();
            }
        });
        bottomElement.setSecondButtonBackground(R.drawable.button_graylight_bottom);
        bottomElement.addHorizontalElement(R.drawable.ic_shopping_cart_white_24dp, "20€");
        // The time element is added only for a positive total, so with zero the bar shows just the
        // cart element.
        if(CurrentServices.getInstance().getTotalTimeForCurrentServices() > 0)
            bottomElement.addHorizontalElement(R.drawable.ic_access_time_white_24dp,
                    Utils.formatTime(_mContext,CurrentServices.getInstance()
                            .getTotalTimeForCurrentServices()));

        SimpleDraweeView draweeView = (SimpleDraweeView)_mView.findViewById(R.id.payment_avatar);
        Cloudinary cloudinary = Utils.getCloudinary(_mContext);
        // Builds the URL of a fixed Cloudinary image scaled to width 400, with radius 20, auto
        // quality and a background colour; Fresco then loads the parsed URI.
        String result = cloudinary.url().transformation(new Transformation().background
                ("#b71352").quality("auto").radius(20).width(400).crop("scale")).generate
                ("be94eb85c3df_asriik.jpg");
        draweeView.setImageURI(Uri.parse(result));

        TextView nbServices = (TextView)_mView.findViewById(R.id.payment_nb_services);
        // The plural resource is used only above 1, so both 0 and 1 take the singular one; the
        // count is passed as the format argument either way.
        if(CurrentServices.getInstance().getCurrentServicesQuantity() > 1){
            nbServices.setText(getString(R.string.x_reserved_services,CurrentServices.getInstance()
                    .getCurrentServicesQuantity()));
        }else{
            nbServices.setText(getString(R.string.x_reserved_service,CurrentServices.getInstance()
                    .getCurrentServicesQuantity()));
        }
        _mView.findViewById(R.id.payment_services_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero services a tap does nothing; otherwise the dialog is shown through the
                // child fragment manager under a fixed tag.
                if(CurrentServices.getInstance().getCurrentServicesQuantity() > 0){
                    DisplayCurrentServicesDialogFragment dialogFragment = new DisplayCurrentServicesDialogFragment();
                    dialogFragment.show(getChildFragmentManager(),"displayCurrentServices");
                }
            }
        });

        _mView.findViewById(R.id.payment_add_credit_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = Utils.getLemonDefaultParams();
                // This needs wallet infos already stored in SessionManager. They are fetched and
                // stored further down when absent, so a tap before they arrive, or after their
                // request failed, sends nothing.
                if (SessionManager.getInstance().getWalletInfos() == null) {
                    MainActivity.getInstance().snackbar(R.string.An_error_occured, 3000);
                    return;
                }
                // The wallet ID comes from the stored infos and the card fields are fixed;
                // LemonParams wraps the map and Gson turns it into the JSON that is passed to
                // execute.
                params.put("wallet",SessionManager.getInstance().getWalletInfos().WALLET.ID);
                params.put("cardType", "0");
                params.put("cardNumber","5017670000006700");
                params.put("cardCrypto","123");
                params.put("carddate","01/2018");
                LemonParams lemonParams = new LemonParams(params);
                Gson gson = new Gson();
                String json = gson.toJson(lemonParams);
                // The URL is looked up for the RegisterCard service; the parsed response is only
                // logged, and nothing is stored or shown to the user.
                new LemonAsyncTask(LemonURLs.getInstance().getUrlForService(LemonURLs.Service.RegisterCard)){
                    @Override
                    protected void handleResult(String result) {
                        Gson gson = new Gson();
                        RegisterCardResponse resp = gson.fromJson(result,RegisterCardResponse.class);
                        log(String.valueOf(resp));
                    }
                }.execute(json);
            }
        });

        // The fetch runs only while the session has no wallet infos, so a later visit reuses the
        // stored ones rather than asking again.
        if(SessionManager.getInstance().getWalletInfos() == null) {
            Map<String, String> params = Utils.getLemonDefaultParams();
            LemonParams lemonParams = new LemonParams(params);
            Gson gson = new Gson();
            String json = gson.toJson(lemonParams);
            new LemonAsyncTask(LemonURLs.getInstance().getUrlForService(LemonURLs.Service.GetWalletDetails)) {
                @Override
                protected void handleResult(String result) {
                    log(result);
                    Gson gson = new Gson();
                    GetWalletInfosResponse resp = gson.fromJson(result, GetWalletInfosResponse.class);
                    // A failed request (a null result, or an error answered without the wallet)
                    // stores nothing.
                    if (resp == null || resp.d == null || resp.d.WALLET == null) {
                        return;
                    }
                    log(resp.toString());
                    // Once stored, the add-card button can read the wallet ID on its next tap.
                    SessionManager.getInstance().setWalletInfos(resp.d);
                    for (CARD card : resp.d.WALLET.CARDS) {
                    }
                }
            }.execute(json);
        }

        return _mView;
    }

    /**
     * Returns false and goBack does nothing, so this page declares no back step of its own.
     */
    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() { }

    @Override
    public TitleInterface.Titles getTitles() {
        // Only the main title is set, from the Payment string; the other two parts are null.
        return new TitleInterface.Titles(getString(R.string.Payment),null,null);
    }
}
