package fr.brinerex.cocutclient.appointments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesManager;

/** Marie (seeded with jobs and queries in every state) logged in as the app keeps a session, then the app started. */
abstract class AppointmentsCase extends AppCase {

    @Before
    public void marieLoggedIn() throws Exception {
        JobsManager.getInstance().clearAll();
        Field queries = QueriesManager.class.getDeclaredField("map");
        queries.setAccessible(true);
        ((Map<?, ?>) queries.get(QueriesManager.getInstance())).clear();
        ProInfosManager.getInstance().clear();
        storeSession(store, "marie@example.com", "marie1234");
        RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", 0).edit().putBoolean("hasShownTuto", true).commit();
    }

    /** A job of Marie's put on the server: a copy of a seeded one with another uuid, status, workflow and start (hours from now). */
    JsonObject job(String from, String uuid, String status, String workflow, int offsetHours) {
        JsonObject job = store.jobs.get(from).deepCopy();
        job.addProperty("uuid", uuid);
        job.addProperty("status", status);
        job.add("workflow", new JsonParser().parse("{\"id\": \"" + workflow + "\"}"));
        long timestamp = System.currentTimeMillis() / 1000 + offsetHours * 3600L;
        job.getAsJsonObject("date").addProperty("timestamp", timestamp);
        store.jobs.put(uuid, job);
        return job;
    }

    /** A query of Marie's put on the server for any time: a copy of a seeded one, "query-anytime", without its time window. */
    void anytimeQuery(String from) {
        JsonObject query = store.queries.get(from).deepCopy();
        query.addProperty("uuid", "query-anytime");
        query.getAsJsonObject("criteria").remove("timeBased");
        store.queries.put("query-anytime", query);
    }

    /** The texts of the rows the appointments list shows in a tab (0 confirmed, 1 waiting, 2 canceled), once they hold each expected part. */
    static List<String> tab(MainActivity main, int position, String... expected) {
        ListView list = main.findViewById(R.id.rdv_listView);
        ((ViewGroup) main.findViewById(R.id.rdv_radio_group)).getChildAt(position).performClick();
        waitFor("rows with " + String.join(", ", expected), () -> {
            String shown = String.join("\n", texts(list));
            return Arrays.stream(expected).allMatch(shown::contains);
        });
        return texts(list);
    }

    /** The label of the waiting tab, with its count. */
    static String waitingLabel(MainActivity main) {
        return ((TextView) ((ViewGroup) main.findViewById(R.id.rdv_radio_group_waiting)).getChildAt(0)).getText().toString();
    }

    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row));
        }
        return texts;
    }

    /** The row of the list whose text holds {@code part}. */
    static View row(MainActivity main, String part) {
        for (View row : rows(main.findViewById(R.id.rdv_listView))) {
            if (text(row).contains(part)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + part);
    }

    /** The screen the drawer item opens, once it shows. */
    static Fragment drawer(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return screen(main);
    }

    static Fragment screen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tagFragment");
    }

    /** The rows the list shows, laid out as on the screen. */
    static List<View> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a view and its descendants that are shown, joined by " | ". */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
