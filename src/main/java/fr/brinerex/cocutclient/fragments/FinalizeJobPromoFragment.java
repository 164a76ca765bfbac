/*
 * Lets the user enter a promotion code for a draft job, adds it to the job through the API,
 * removes the job's earlier promotions, then reloads the job and stores it in
 * CurrentDraftJobManager before closing the screen. newInstance packs the job id and an optional
 * prefill code into arguments that onCreate reads back. onCreateView builds the field and the
 * Apply button, and both the button and the keyboard's Done action lead to applyCodePromo. The
 * network work runs in an AsyncTask: the UI is prepared in onPreExecute, the calls run in
 * doInBackground, and onPostExecute stores the result or logs the failure, then hides the loading
 * indicator.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.JobInfosPromotions;
import io.swagger.client.model.JobPromotionInfos;

public class FinalizeJobPromoFragment extends BrinerexFragment {

    /**
     * Read by applyCodePromo at submit time, and passed to closeKeyboard on pause and before each
     * request.
     */
    private EditText promoCodeEditText;

    /**
     * Prefill code taken from the arguments. It is stored under the key "string" and is applied to
     * the field only when non-empty.
     */
    private String codePromo;
    private String jobId;

    /**
     * Error container and message, hidden at the start of each attempt and shown by the failure
     * handler in doInBackground.
     */
    private View error;
    private TextView errorText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without arguments, both fields stay null.
        if (getArguments() != null) {
            codePromo = getArguments().getString("string");
            jobId = getArguments().getString("jobId");
        }
    }

    /**
     * Close keyboard on fragment pause
     */
    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard(promoCodeEditText);
    }


    /**
     * The keys written here must match the ones onCreate reads.
     */
    public static FinalizeJobPromoFragment newInstance(String jobId, String codePromo) {
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("string", codePromo);
        FinalizeJobPromoFragment fragment = new FinalizeJobPromoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this._mContext = getContext();
        this._mLayoutInflater = inflater;
        _mView = inflater.inflate(R.layout.fragment_finalizejobpromo, container, false);

        promoCodeEditText = (EditText)  _mView.findViewById(R.id.promo_editText);
        // The AllCaps filter is appended to the filters already on the field instead of replacing
        // them, so filters set by the layout stay in force. Typed "abc10" shows as "ABC10".
        InputFilter[] filters = promoCodeEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        promoCodeEditText.setFilters(newFilters);

        promoCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, and returning true consumes it. Any other action
                // returns false so its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyCodePromo();
                    return true;
                }
                return false;
            }
        });

        // A null or empty prefill leaves the field blank.
        if (this.codePromo != null && !this.codePromo.isEmpty()) {
            promoCodeEditText.setText(this.codePromo);
        }

        BottomElement apply = (BottomElement) _mView.findViewById(R.id.promo_apply);
        apply.setButtonText(R.string.Apply);
        apply.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCodePromo();
            }
        });

        error = _mView.findViewById(R.id.promo_error);
        errorText = (TextView) _mView.findViewById(R.id.promo_error_text);


        return _mView;
    }

    private void applyCodePromo() {
        // The text is read once at submit and captured as final, so the anonymous task sends this
        // exact value even if the field changes afterwards.
        final String currentCodePromo = promoCodeEditText.getText().toString();
        // Empty input does nothing: no request, no loading indicator and no error. Whitespace-only
        // input is not empty, so it is sent.
        if (!currentCodePromo.isEmpty()) {

            new AsyncTask<Object, Object, JobInfos>() {

                @Override
                protected void onPreExecute() {
                    closeKeyboard(promoCodeEditText);
                    error.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    MainActivity.getInstance().showLoading();
                }

                @Override
                protected JobInfos doInBackground(Object... params) {
                    // Stays null on any failure, which onPostExecute treats as the failure case.
                    JobInfos job = null;
                    try {
                        DefaultApi defaultApi = new DefaultApi();
                        defaultApi.setBasePath("https://api.app.example/v1");
                        JobPromotionInfos jobPromotionInfos = new JobPromotionInfos();
                        jobPromotionInfos.setPromotion(currentCodePromo);
                        // The new code is added before the old ones are removed. If this call
                        // throws, the outer catch skips both the deletions and the reload, so the
                        // job's earlier promotions are kept.
                        defaultApi.createJobPromotion(jobId, jobPromotionInfos, Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage());

                        // The list comes from the cached draft job, so it holds the promotions the
                        // job had when it was last stored there.
                        JobInfos oldJob = CurrentDraftJobManager.getInstance().getJobInfos();
                        if (oldJob.getPromotions() != null && !oldJob.getPromotions().isEmpty()) {
                            for (JobInfosPromotions promo : oldJob.getPromotions()) {
                                // Each delete has its own try, so one failed removal is only
                                // logged and the loop and the reload still go ahead.
                                try {
                                    defaultApi.deleteJobPromotion(promo.getUuid(), jobId, Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage());
                                    log("delete job promo " + promo.getUuid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    log("error in delete job promo " + promo.getUuid());
                                }
                            }
                        }

                        // Reloading the job gives the promotion state as the server now has it,
                        // and onPostExecute stores it.
                        job = defaultApi.getJob(jobId, Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage());
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // doInBackground runs off the main thread, so the error views are changed
                        // through runOnUiThread. The screen may have been closed meanwhile, which
                        // leaves getActivity() null, so the main activity runs it.
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                error.setVisibility(View.VISIBLE);
                                try {
                                    // Only a VolleyError with a response body selects a specific
                                    // message. Any other exception gets the generic error text.
                                    VolleyError v = (VolleyError) e;
                                    String errorGot = new String(v.networkResponse.data);
                                    log(errorGot);


                                    // The match is a plain substring test on the whole response
                                    // body. A body containing "code expired" shows the expired
                                    // message, and any other body shows the invalid-code message.
                                    if (errorGot.contains("expired")) {
                                        errorText.setText(R.string.Error_promo_expired);
                                    } else {
                                        errorText.setText(R.string.Error_promo_invalid);
                                    }
                                } catch (Exception et) {
                                    errorText.setText(R.string.An_error_occured);
                                }
                                errorText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Null after a failure, because the error message has already been queued on
                    // the UI thread.
                    return job;
                }

                @Override
                protected void onPostExecute(JobInfos jobInfos) {
                    // On success, the reloaded job replaces the cached draft job.
                    if (jobInfos!=null) {
                        CurrentDraftJobManager.getInstance().setJobInfos(jobInfos);
                        // Once the user has closed the screen, popping again would close the
                        // screen under it.
                        if (isAdded()) {
                            closeFragment();
                        }
                    } else {
                        // On failure only the log is written here, because the message was already
                        // shown from the background thread.
                        log("error in create promo " + currentCodePromo);
                    }
                    // Runs in both branches and pairs with showLoading in onPreExecute.
                    MainActivity.getInstance().hideLoading();
                }
            }.execute();

        }
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public boolean hasX() {
        return true;
    }

    @Override
    public void goBack() {

    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Promo_code), null, null );
    }
}
