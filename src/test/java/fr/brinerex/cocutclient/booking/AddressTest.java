/*
 * Checks the address screen and the address cache. Places predictions are typed and picked, and
 * the chosen point is read from the shared CurrentLocation. Earlier choices come back as lines in
 * a history list below a header. My position asks for fine location, accepts the first precise
 * enough fix and turns it into an address with an injected geocoder. Finally, the cache is saved
 * to preferences, its singleton is dropped, and it is reloaded to check that one entry is kept per
 * place.
 */
package fr.brinerex.cocutclient.booking;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.google.android.gms.location.places.AutocompletePrediction;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.LocationSelectorFragment;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import java.time.Duration;

/** Job 22: the address screen (Places autocomplete, history, my position) and the address cache. */
public class AddressTest extends BookingCase {

    /**
     * The where zone on home opens the address screen, and the test waits until it is shown.
     */
    static LocationSelectorFragment openAddress(MainActivity main) {
        click(screen(main, HomeFragment.class), R.id.home_where_zone);
        return screen(main, LocationSelectorFragment.class);
    }

    /** Types the text and picks the first prediction, as from the drop-down. */
    static String pick(LocationSelectorFragment where, String typed) {
        // Uses the same path as a user choosing from the drop-down: type, wait, then take the
        // first prediction.
        AutoCompleteTextView field = (AutoCompleteTextView) view(where, R.id.locationselector_autocomplete);
        field.setText(typed);
        // Predictions arrive asynchronously, so the adapter is empty until the main thread has
        // run.
        until("predictions for " + typed, () -> field.getAdapter().getCount() > 0);
        // The full text of prediction 0 is read before the pick, for use in the wait below.
        String full = ((AutocompletePrediction) field.getAdapter().getItem(0)).getFullText(null).toString();
        // The listener is called directly with position 0, the prediction read above.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The field shows the place only after its details are fetched, so the test waits for the
        // text to match.
        until("the place to be set", () -> field.getText().toString().equals(full));
        return full;
    }

    static ListView history(LocationSelectorFragment where) {
        return (ListView) view(where, R.id.locationselector_listHistory);
    }

    @Test
    public void aPredictionSetsThePlaceAndHistoryLinesPickAgain() {
        MainActivity main = startToHome();
        LocationSelectorFragment where = openAddress(main);
        assertEquals("10 Rue de Rivoli, 75004 Paris, France", pick(where, "rivoli paris"));
        Location current = CurrentLocation.getInstance().getCurrentLocation();
        // The picked place sets the shared current location, compared to within 1e-6 degrees.
        assertEquals(48.8556, current.getLatitude(), 1e-6);
        assertEquals(2.3593, current.getLongitude(), 1e-6);
        // The bottom button confirms, and home then shows the chosen address.
        press(where, R.id.locationselector_bottom);
        assertEquals("10 Rue de Rivoli, 75004 Paris, France", text(screen(main, HomeFragment.class), R.id.home_where_text));

        where = openAddress(main);
        pick(where, "bellecour");
        pick(where, "rivoli paris"); // again: one history line per place
        press(where, R.id.locationselector_bottom);
        assertEquals("10 Rue de Rivoli, 75004 Paris, France", CurrentLocation.getInstance().getHumanReadableLocation());

        where = openAddress(main);
        ListView history = history(where);
        assertEquals(1 + 2, history.getAdapter().getCount()); // the header, then the two places
        // Position 2 is the second place line, after the header at position 0.
        View line = history.getAdapter().getView(2, null, history);
        assertEquals("Place Bellecour, 69002 Lyon, France", ((TextView) line.findViewById(R.id.locationselector_line_address)).getText().toString());
        // A history line picks its place again, setting both the location and the field.
        line.findViewById(R.id.container).performClick();
        settle();
        assertEquals(45.7578, CurrentLocation.getInstance().getCurrentLocation().getLatitude(), 1e-6);
        assertEquals("Place Bellecour, 69002 Lyon, France", text(where, R.id.locationselector_autocomplete));
    }

    /** The place picked shows at once in the history list. */
    @Test
    public void aPickedPlaceShowsInTheHistoryListAtOnce() {
        MainActivity main = startToHome();
        LocationSelectorFragment where = openAddress(main);
        pick(where, "bellecour");
        ListView history = history(where);
        settle();
        // One header line plus the one place picked.
        until("the place in the list", () -> history.getChildCount() == 1 + 1);
        assertEquals("Place Bellecour, 69002 Lyon, France",
                ((TextView) history.getChildAt(1).findViewById(R.id.locationselector_line_address)).getText().toString());
    }

    @Test
    public void myPositionAsksPermissionThenTakesTheFirstPreciseFixAndItsAddress() throws Exception {
        MainActivity main = startToHome();
        LocationSelectorFragment where = openAddress(main);
        // A geocoder with a canned address replaces the fragment's private one, so the address
        // found for the fix is known in advance.
        Geocoder geocoder = new Geocoder(main, Locale.getDefault());
        Address address = new Address(Locale.FRANCE);
        address.setAddressLine(0, "8 Rue de Rivoli");
        address.setAddressLine(1, "75004 Paris");
        address.setAddressLine(2, "France");
        address.setCountryName("France");
        address.setLocality("Paris");
        address.setPostalCode("75004");
        shadowOf(geocoder).setFromLocation(Arrays.asList(address));
        Field field = LocationSelectorFragment.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        field.set(where, geocoder);

        click(where, R.id.locationselector_myposition);
        // The tap asks for fine location before any fix is taken.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        android.location.LocationManager system = (android.location.LocationManager) main.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the service both as seen from the application and as seen from the
        // activity.
        shadowOf(system).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf((android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // An int array of zeros answers every permission as PackageManager.PERMISSION_GRANTED,
        // which is 0.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();

        // A fix accurate only to 150 m is ignored, so no current location is set.
        shadowOf(system).simulateLocation(fix(48.90, 2.30, 150));
        settle();
        assertNull(CurrentLocation.getInstance().getCurrentLocation());
        // A fix accurate to 20 m is taken as the current location.
        shadowOf(system).simulateLocation(fix(48.8557, 2.3591, 20));
        settle();
        assertEquals(48.8557, CurrentLocation.getInstance().getCurrentLocation().getLatitude(), 1e-6);
        // The field shows the first two address lines joined by a newline, without the country
        // line.
        until("the address of the fix", () -> text(where, R.id.locationselector_autocomplete).equals("8 Rue de Rivoli\n75004 Paris"));
        // The same address also fills the city in the global address infos.
        assertEquals("Paris", CurrentLocation.getInstance().getGlobalCustomAddressInfos().getCity());

        shadowOf(system).simulateLocation(fix(48.86, 2.35, 10)); // updates were stopped
        settle();
        assertEquals(48.8557, CurrentLocation.getInstance().getCurrentLocation().getLatitude(), 1e-6);
    }

    /** A GPS fix, a few seconds after the last one (updates were asked for every second). */
    private static Location fix(double lat, double lon, float accuracy) {
        // Moves the main clock on by two seconds first, so each fix falls outside the one-second
        // update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Elapsed realtime is set from the same clock, so the fix's age is read consistently.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Rule: the address cache keeps one entry per place (coordinates and trimmed text) across a save and a restart. */
    @Test
    public void theAddressCacheKeepsOneEntryPerPlace() throws Exception {
        MainActivity main = startToHome();
        LocationManager cache = LocationManager.getInstance(main);
        // The first two calls differ only in whitespace around the text, so they count as one
        // place.
        cache.putLocation(48.8556, 2.3593, "10 Rue de Rivoli\n", null);
        cache.putLocation(48.8556, 2.3593, " 10 Rue de Rivoli", null);
        // This one is 0.0001 degrees further in latitude, a second place: 2 entries in all.
        cache.putLocation(48.8557, 2.3593, "10 Rue de Rivoli", null);
        cache.save(main);
        settle();
        // The saved cache is a JSON array under the cacheLocation key.
        assertEquals(2, new JSONArray(prefs().getString("cacheLocation", "")).length());

        // Dropping the singleton makes the next getInstance load the cache again from preferences,
        // as after a restart.
        Field instance = LocationManager.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The saved text comes back trimmed, for the exact coordinates.
        assertEquals("10 Rue de Rivoli", LocationManager.getInstance(main).getAddress(48.8557, 2.3593).getAddress());
        // A point 0.0001 degrees away matches no entry and returns null.
        assertNull(LocationManager.getInstance(main).getAddress(48.8558, 2.3593));
    }
}
