package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Before;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;

import io.swagger.client.model.GlobalCustomAddressInfos;

/** The booking and payment screens: the app's shared state reset, a user's session, and the way to a company from a search. */
public abstract class OrderCase extends AppCase {

    private static int searches;

    @Before
    public void resetOrderState() {
        SessionManager.getInstance().setUuid(null);
        SessionManager.getInstance().setUserInfos(null);
        SessionManager.getInstance().setWalletInfos(null);
        CurrentDraftJobManager.getInstance().reset();
        CurrentServices.getInstance().clearCurrentServices();
        Utils.currentCardId = null;
        Utils.createFromFinalize = false;
        Utils.justCreated = false;
        Utils.hasShownWarningHome = false;
        // where, when and what as Home's screens leave them: the Hôtel de Ville, tomorrow from 14:00 to
        // past 17:00 (each test ends a minute later, so its search is a new query to the server), one
        // women's short cut
        CurrentLocation.getInstance().setCurrentLocation(48.8566, 2.3522);
        GlobalCustomAddressInfos infos = new GlobalCustomAddressInfos();
        infos.setAddress1("Place de l'Hôtel de Ville");
        infos.setCity("Paris");
        CurrentLocation.getInstance().setHumanReadableLocation("Place de l'Hôtel de Ville, Paris", infos);
        appointment(1, 14, 0, 17, searches++ % 60);
        CurrentServices.getInstance().setCurrentServiceQuantity("svc-w-cut-short", 1);
    }

    /** The start with Marie's session: Home once her profile is loaded. */
    protected MainActivity startAsMarie() {
        storeSession(store, "marie@example.com", null);
        MainActivity main = startToHome();
        waitFor("the user's profile", () -> SessionManager.getInstance().getUserInfos() != null);
        return main;
    }

    /** Home's Search, then the tap on the company's row of the results: the company screen. */
    protected void searchAndOpen(final MainActivity main, final String company) {
        bottomButton(main.findViewById(R.id.home_bottom)).performClick();
        waitFor("the result " + company, () -> text(main.findViewById(R.id.search_listView), company) != null);
        View row = text(main.findViewById(R.id.search_listView), company);
        while (row.getId() != R.id.selectpro_line_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor("the company screen", () -> main.findViewById(R.id.pro_bottomelement) != null);
    }

    /** From Home to the order summary: search, the company, "Make an appointment". */
    protected void bookAt(final MainActivity main, String company) {
        searchAndOpen(main, company);
        bottomButton(main.findViewById(R.id.pro_bottomelement)).performClick();
        waitFor("the order summary", () -> main.findViewById(R.id.finalize_price) != null && !loading(main)
                && ((TextView) main.findViewById(R.id.finalize_price)).length() > 0);
    }

    /** Logs in on the login screen shown as the user does. */
    protected static void logIn(final MainActivity main, String email, String password) {
        ((TextView) main.findViewById(R.id.connexion_email)).setText(email);
        ((TextView) main.findViewById(R.id.connexion_password)).setText(password);
        main.findViewById(R.id.connexion_connexion).performClick();
        waitFor("the login", () -> SessionManager.getInstance().isConnected() && main.findViewById(R.id.connexion_connexion) == null);
    }

    protected static View bottomButton(View bottomElement) {
        return bottomElement.findViewById(R.id.bottom_element_button);
    }

    protected static boolean loading(Activity main) {
        return main.findViewById(R.id.main_loading).getVisibility() == View.VISIBLE;
    }

    protected static Fragment screen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tagFragment");
    }

    protected static String textOf(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }

    /** The shown snackbar's text, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    protected static View text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
