/*
 * Checks the search from Home to its results, and from there the criteria screen, the map of
 * results and the favourite hearts. It also provides helpers that the other booking tests reuse to
 * run a search and read its rows. search sets a place and one service as the choice screens would,
 * presses Search and waits for the results. row, shownRow and companies read the list, card reads
 * the map's card strip, and map fetches a GoogleMap from its fragment. Assertions look at the
 * screens and at the store behind the server: store.queries for the queries created and
 * store.users for a user's favourites.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ChangeCriteriaFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragment;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.FinalizeQueryFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.SelectProFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.stub.Store;

/** Jobs 24 to 27: the search and its results, the criteria, the map of results and the favourites. */
public class SearchTest extends BookingCase {

    /**
     * The search place that most tests here and in CompanyTest use.
     */
    static final double RIVOLI_LAT = 48.8556, RIVOLI_LON = 2.3593;
    /**
     * The six companies in the order a search from that place returns them with default criteria;
     * tests compare whole lists against this.
     */
    static final List<String> BY_RELEVANCE = Arrays.asList("Julie à domicile", "Salon Lumière", "Vincennes Home Style",
            "Atelier du Marais", "Salon Boulogne", "Coiffure Nation");

    /** From Home: a place and a service chosen (as their screens set them), then Search, until the results show. */
    static SelectProFragment search(MainActivity main, double lat, double lon, String service) {
        // Stores the place and makes it current, the two steps the address screen performs, then
        // settles so Home enables Search before it is pressed.
        LocationManager.getInstance(main).putLocation(lat, lon, "Here", null);
        CurrentLocation.getInstance().setCurrentLocation(lat, lon);
        CurrentServices.getInstance().setCurrentServiceQuantity(service, 1);
        settle();
        press(screen(main, HomeFragment.class), R.id.home_bottom);
        return results(main);
    }

    static SelectProFragment results(MainActivity main) {
        SelectProFragment pros = screen(main, SelectProFragment.class);
        // The results count as ready once the loading view is GONE; one more settle lets the list
        // draw them.
        until("the results", () -> view(pros, R.id.loading).getVisibility() == View.GONE);
        settle();
        return pros;
    }

    static ListView list(SelectProFragment pros) {
        return (ListView) view(pros, R.id.search_listView);
    }

    /** A row of the result list, as the list shows it. */
    static View row(SelectProFragment pros, int position) {
        // Builds the row from the adapter with no convert view and settles, so work posted while
        // binding has run; the row is not attached to the list.
        View row = list(pros).getAdapter().getView(position, null, list(pros));
        settle();
        return row;
    }

    /** A row as the list lays it out on the screen. */
    static View shownRow(SelectProFragment pros, int position) {
        // Child indices count from the first visible row, so they match adapter positions only
        // while the list is scrolled to the top; the wait covers a list that is not laid out yet.
        until("row " + position, () -> list(pros).getChildCount() > position);
        return list(pros).getChildAt(position);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> companies(SelectProFragment pros) {
        List<String> names = new ArrayList<>();
        // The adapter count includes footer rows, which carry no company, so they are left out.
        for (int i = 0; i < list(pros).getAdapter().getCount() - list(pros).getFooterViewsCount(); i++) {
            names.add(rowText(row(pros, i), R.id.selectpro_line_text));
        }
        return names;
    }

    /**
     * The default search is checked on screen and in the query it creates: exactly one new query,
     * with the service uuid, the coordinates as [latitude, longitude] and a default radius of 10
     * 000 m.
     */
    @Test
    public void theQueryIsCreatedAndItsResultsListedOrElseTheEmptyStateOffersARequest() {
        MainActivity main = startToHome();
        // The queries already stored are counted, so the new one can be found at that index.
        int seeded = store.queries.size();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        assertEquals(BY_RELEVANCE, companies(pros));
        View lumiere = row(pros, 1);
        assertEquals(4.6f, ((SimpleRatingBar) lumiere.findViewById(R.id.selectpro_line_stars)).getRating(), 0.01);
        assertEquals(main.getString(R.string.X_ratings, 5), rowText(lumiere, R.id.selectpro_line_numbernotes));
        assertEquals("101 m", rowText(lumiere, R.id.selectpro_line_distance));
        assertEquals("32", rowText(lumiere, R.id.selectpro_line_price));
        assertEquals(Utils.formatTime(main, 25), rowText(lumiere, R.id.selectpro_line_time));
        assertEquals(main.getString(R.string.Salon), rowText(lumiere, R.id.selectpro_line_company));
        assertEquals(main.getString(R.string.Home_hairdresser), rowText(row(pros, 0), R.id.selectpro_line_company));

        assertEquals(seeded + 1, store.queries.size());
        JsonObject query = new ArrayList<>(store.queries.values()).get(seeded);
        assertEquals("svc-w-cut-short", Store.str(query.getAsJsonObject("criteria").getAsJsonObject("basketBased")
                .getAsJsonArray("services").get(0).getAsJsonObject(), "service.uuid"));
        assertEquals("[48.8556,2.3593]", Store.get(query, "criteria.geoBased.address.geojson.coordinates").toString());
        assertEquals(10000, Store.get(query, "criteria.geoBased.radius").getAsInt());

        // nobody around Lyon: the empty state sends the request to the hairdressers instead
        main.onBackPressed();
        pros = search(main, 45.7578, 4.832, "svc-w-cut-short");
        // With no result, the adapter holds only its single footer row, so the count minus one is
        // 0.
        assertEquals(0, list(pros).getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, view(pros, R.id.empty_empty).getVisibility());
        click(pros, R.id.empty_bottom);
        screen(main, FinalizeQueryFragment.class);
    }

    /** The server fails to give the results (it no longer knows the query): the error is shown, not an empty result. */
    @Test
    public void aFailedFetchOfTheResultsShowsAnErrorNotAnEmptyResult() {
        MainActivity main = startToHome();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        // Emptying the store's queries under its lock leaves the server unable to serve the next
        // fetch of these results.
        synchronized (store) {
            store.queries.clear();
        }
        ShadowToast.reset();
        // Validating the criteria triggers the fetch, which fails; the toast shows the generic
        // error, and hasToFetch stays true so a later attempt fetches again.
        press(openCriteria(main, pros), R.id.change_criteria_bottom);
        results(main);
        assertEquals(main.getString(R.string.An_error_occured), ShadowToast.getTextOfLatestToast());
        assertTrue(CurrentCriteria.getInstance().hasToFetch);
    }

    static ChangeCriteriaFragment openCriteria(MainActivity main, SelectProFragment pros) {
        // The filter icon on the results opens the criteria screen.
        click(pros, R.id.search_filter);
        return screen(main, ChangeCriteriaFragment.class);
    }

    static void check(ChangeCriteriaFragment criteria, int switchId, boolean on) {
        CompoundButton button = (CompoundButton) view(criteria, switchId);
        // Clicks only when the state differs, so asking twice for the same value leaves the switch
        // alone; the screen's reactions to the click, such as turning another switch, are settled
        // before returning.
        if (button.isChecked() != on) {
            button.performClick();
        }
        settle();
    }

    /**
     * Changed criteria, once validated, give a new result list; Reinit in the toolbar then
     * restores the defaults, which give the relevance order again.
     */
    @Test
    public void validatedCriteriaRefetchTheResultsAndReinitResetsThem() {
        MainActivity main = startToHome();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        ChangeCriteriaFragment criteria = openCriteria(main, pros);
        ((SeekBar) view(criteria, R.id.change_criteria_distanceseek)).setProgress(2);
        // Progress 2 on the distance bar is 5 km, which the criteria keep in metres as 5000.
        assertEquals("5 km", text(criteria, R.id.change_criteria_distancedisplayed));
        check(criteria, R.id.change_criteria_4stars, true);
        click(criteria, R.id.change_criteria_sortBy_zone);
        ListView sorts = (ListView) view(criteria, R.id.change_criteria_sortByList);
        // Item 3 of the sort list is price ascending. The back press then only closes the sort
        // list, returning the view switcher to child 0, and does not leave the screen.
        sorts.performItemClick(null, 3, 0);
        main.onBackPressed();
        settle();
        assertEquals(0, ((ViewSwitcher) view(criteria, R.id.change_criteria_viewSwitcher)).getDisplayedChild());
        assertEquals(main.getString(R.string.Price_asc), text(criteria, R.id.change_criteria_sortBy));
        press(criteria, R.id.change_criteria_bottom);

        pros = results(main);
        // Within 5 km and at 4 stars or more, three companies remain, in the order the server
        // gives for price_asc.
        assertEquals(Arrays.asList("Julie à domicile", "Salon Lumière", "Atelier du Marais"), companies(pros));
        assertEquals("5000", CurrentCriteria.getInstance().getDistanceString());
        assertEquals("price_asc", CurrentCriteria.getInstance().getSortByString());

        criteria = openCriteria(main, pros);
        assertEquals("5 km", text(criteria, R.id.change_criteria_distancedisplayed));
        // The toolbar's right text resets the screen to 10 km and relevance order.
        main.findViewById(R.id.toolbar_rightText).performClick();
        settle();
        assertEquals("10 km", text(criteria, R.id.change_criteria_distancedisplayed));
        assertEquals(main.getString(R.string.Pertinence), text(criteria, R.id.change_criteria_sortBy));
        press(criteria, R.id.change_criteria_bottom);
        assertEquals(BY_RELEVANCE, companies(results(main)));
    }

    /** Rule: the distance steps, one type switch always on, the price as dragged, one minimum rating; the server filters by them. */
    @Test
    public void criteriaReachTheServerAsTheScreenSetsThem() {
        MainActivity main = startToHome();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        ChangeCriteriaFragment criteria = openCriteria(main, pros);
        SeekBar distance = (SeekBar) view(criteria, R.id.change_criteria_distanceseek);
        // Distance steps: progress 0 is 1 km, 2 is 5 km and 5 is 50 km, which is sent as 50000.
        distance.setProgress(0);
        assertEquals("1 km", text(criteria, R.id.change_criteria_distancedisplayed));
        distance.setProgress(5);
        assertEquals("50 km", text(criteria, R.id.change_criteria_distancedisplayed));

        // Turning off the salon switch and then the home hairdresser switch shows that one type
        // switch always stays on.
        check(criteria, R.id.change_criteria_salon, false);
        check(criteria, R.id.change_criteria_homehairdresser, false); // the salon switch comes back on
        assertTrue(((CompoundButton) view(criteria, R.id.change_criteria_salon)).isChecked());

        SeekBar price = (SeekBar) view(criteria, R.id.change_criteria_maxpriceseek);
        assertEquals(50, price.getMax());
        price.setProgress(20); // not the user's hand: ignored
        // The listener is called with fromUser true, as a drag would, reaching 40 of the maximum
        // 50; setProgress alone passes false, which is why the earlier call had no effect.
        shadowOf(price).getOnSeekBarChangeListener().onProgressChanged(price, 40, true);
        assertEquals("40 €", text(criteria, R.id.change_criteria_maxpricetext));

        // The rating switches act as a single choice: turning on 4 stars turns 3 stars off.
        check(criteria, R.id.change_criteria_3stars, true);
        check(criteria, R.id.change_criteria_4stars, true);
        assertTrue(!((CompoundButton) view(criteria, R.id.change_criteria_3stars)).isChecked());
        check(criteria, R.id.change_criteria_4stars, false); // no minimum
        press(criteria, R.id.change_criteria_bottom);

        CurrentCriteria sent = CurrentCriteria.getInstance();
        // This is what the validated screen leaves in CurrentCriteria: the distance in metres, the
        // one type left on, the dragged price, and rating 0 for no minimum. No sort was picked, so
        // none is sent.
        assertEquals(Arrays.asList("50000", "salon", "40", "0"), Arrays.asList(sent.getDistanceString(), sent.getType(), sent.getMaxPrice(), sent.getRating()));
        assertNull(sent.getSortByString());
        // Under these filters a salon outside the default list appears, and the other default
        // results drop out.
        assertEquals(Arrays.asList("Salon Lumière", "Atelier du Marais", "Salon Boulogne", "Versailles Coiffure"), companies(results(main)));
    }

    static GoogleMap map(SupportMapFragment fragment) {
        // A one-element array receives the map because the anonymous callback can capture only
        // effectively final locals; settle lets the callback run, and null is returned if it has
        // not.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        settle();
        return map[0];
    }

    /**
     * Showing the map asks for fine location. The test grants it and replays the result with grant
     * codes of 0, which equals PackageManager.PERMISSION_GRANTED; the screen then switches to the
     * map with one marker per result.
     */
    @Test
    public void theMapShowsAMarkerPerResultAMarkerSelectsItsCardAndACardOpensTheCompany() {
        MainActivity main = startToHome();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        click(pros, R.id.search_map);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Both steps are needed: Robolectric's grant makes later permission checks pass, and the
        // explicit onRequestPermissionsResult call delivers the answer the activity waits for.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
        assertEquals(1, ((ViewSwitcher) view(pros, R.id.selectpro_viewSwitcher)).getDisplayedChild());
        assertEquals(main.getString(R.string.Show_list), text(pros, R.id.selectpro_flip_text));

        GoogleMap map = map((SupportMapFragment) pros.getChildFragmentManager().findFragmentById(R.id.selectpro_map));
        // There is one marker per result, in result order, so marker 1 belongs to the second
        // result.
        until("the markers", () -> map.getMarkers().size() == 6);
        assertTrue(map.isMyLocationEnabled());
        Marker lumiere = map.getMarkers().get(1);
        assertEquals(48.8559, lumiere.getPosition().latitude, 1e-6);

        // Clicking a marker shows the card strip, raises that marker's z-index to 1, marks its
        // card as selected and moves the camera target 0.005 degrees of latitude south of the
        // marker.
        map.clickMarker(lumiere);
        settle();
        RecyclerView strip = (RecyclerView) view(pros, R.id.selectpro_bandeau);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1f, lumiere.getZIndex(), 0);
        assertEquals(48.8559 - 0.005, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.VISIBLE, card(strip, 1).findViewById(R.id.selectpro_line_selected).getVisibility());
        assertEquals(View.GONE, card(strip, 2).findViewById(R.id.selectpro_line_selected).getVisibility());

        card(strip, 2).findViewById(R.id.selectpro_line_container).performClick(); // another card selects its marker
        settle();
        // Selecting the card at position 2 moves the raised z-index to its marker and drops the
        // previous marker back to 0.
        assertEquals(1f, map.getMarkers().get(2).getZIndex(), 0);
        assertEquals(0f, lumiere.getZIndex(), 0);
        card(strip, 2).findViewById(R.id.selectpro_line_container).performClick(); // the selected card opens
        settle();
        assertEquals("Vincennes Home Style", screen(main, CompanyFragment.class).getTitles().title);
    }

    /**
     * Binds a fresh view holder of view type 0 directly to a position, so a card can be read
     * whether or not the strip has laid it out; the holder is not attached to the strip.
     */
    static View card(RecyclerView strip, int position) {
        RecyclerView.Adapter adapter = strip.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(holder, position);
        settle();
        return holder.itemView;
    }

    /**
     * Tapping a heart while logged out opens the login screen. After login, the tapped company is
     * stored next to the favourite the user already had; later taps remove favourites from the
     * results and from the company page.
     */
    @Test
    public void theHeartStoresTheFavouriteAndAsksForLoginFirstWhenLoggedOut() {
        MainActivity main = startToHome();
        SelectProFragment pros = search(main, RIVOLI_LAT, RIVOLI_LON, "svc-w-cut-short");
        // While logged out, each row's heart is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, shownRow(pros, 0).findViewById(R.id.selectpro_line_favorite).getVisibility());
        tapHeart(pros, 1); // Salon Lumière
        ConnexionFragment login = screen(main, ConnexionFragment.class);
        ((TextView) view(login, R.id.connexion_email)).setText("marie@example.com");
        ((TextView) view(login, R.id.connexion_password)).setText("marie1234");
        click(login, R.id.connexion_connexion);
        until("the favourite to be stored", () -> favourites("user-marie").contains("comp-lumiere"));
        assertEquals(Arrays.asList("comp-julie", "comp-lumiere"), favourites("user-marie"));
        assertTrue(SessionManager.getInstance().isConnected());

        // Back on the results after login, each heart shows only once its row knows the favourite
        // state, so the test waits for it.
        SelectProFragment again = results(main);
        until("the hearts", () -> shownRow(again, 1).findViewById(R.id.selectpro_line_favorite).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shownRow(again, 0).findViewById(R.id.selectpro_line_favorite).getVisibility());
        tapHeart(again, 0); // Julie: no longer a favourite
        until("the favourite to be removed", () -> favourites("user-marie").equals(Arrays.asList("comp-lumiere")));

        // the company's own heart
        shownRow(again, 1).findViewById(R.id.selectpro_line_container).performClick();
        CompanyFragment company = screen(main, CompanyFragment.class);
        until("the company's heart", () -> view(company, R.id.pro_favorite_image).getVisibility() == View.VISIBLE);
        // The company page's own heart removes the last favourite, so the user's list ends up
        // empty.
        click(company, R.id.pro_favorite_zone);
        until("the favourite to be removed", () -> favourites("user-marie").isEmpty());
    }

    /** The heart of a result, once the row knows whether the company is a favourite. */
    static void tapHeart(SelectProFragment pros, int position) {
        // Until its click listener is set, a tap on the heart zone would do nothing, so the wait
        // comes before the click.
        View heart = shownRow(pros, position).findViewById(R.id.selectpro_line_favorite_zone);
        until("the heart to be ready", heart::hasOnClickListeners);
        heart.performClick();
        settle();
    }

    /**
     * Reads the professional uuids from the user's favourites in the store, in stored order; when
     * the user has no such entry, the list is empty.
     */
    private List<String> favourites(String user) {
        List<String> uuids = new ArrayList<>();
        synchronized (store) {
            JsonObject u = store.users.get(user);
            if (Store.get(u, "favorites.professionals") != null) {
                for (com.google.gson.JsonElement e : Store.get(u, "favorites.professionals").getAsJsonArray()) {
                    uuids.add(Store.str(e.getAsJsonObject(), "uuid"));
                }
            }
        }
        return uuids;
    }
}
