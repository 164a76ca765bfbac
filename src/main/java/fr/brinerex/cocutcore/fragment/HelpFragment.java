/*
 * Shows a help page in a WebView, choosing between the client and professional FAQ pages from a
 * mode passed in the arguments. newInstance stores the mode's ordinal, and onCreate maps it back
 * to an enum value, falling back to CLIENT. A loading indicator is shown before the page loads and
 * hidden when the page finishes or the fragment stops.
 */
package fr.brinerex.cocutcore.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.interfaces.TitleInterface;

public class HelpFragment extends BrinerexFragment {
    private WebView webView;
    /**
     * Stays CLIENT when the fragment is created without arguments.
     */
    private Constants.MODE mode = Constants.MODE.CLIENT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // The ordinal is used to index values(), which relies on the enum order being the same
            // when stored and when read. An out-of-range int throws.
            mode = Constants.MODE.values()[getArguments().getInt("MODE", Constants.MODE.CLIENT.ordinal())];
        }
    }

    public static HelpFragment newInstance(Constants.MODE mode) {
        HelpFragment helpFragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("MODE", mode.ordinal());

        helpFragment.setArguments(args);

        return helpFragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_help, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        MainActivity.getInstance().showLoading();

        webView = _mView.findViewById(R.id.help_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading is hidden when the page finishes, and onStop also hides it in case the fragment
        // stops before that.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MainActivity.getInstance().hideLoading();
            }
        });

        String url = "http://www.salonapp.example/faqapp";
        // Any mode other than CLIENT loads the professional page.
        if(mode != Constants.MODE.CLIENT)
            url = "http://www.salonapp.example/faqapppro/";

        webView.loadUrl(url);

        highlightMenuItem(R.id.nav_help);

        return _mView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Covers leaving before onPageFinished fires, so the indicator shown in onCreateView does
        // not remain visible.
        MainActivity.getInstance().hideLoading();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Help), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean hasToGoToHome() {
        return true;
    }
}
