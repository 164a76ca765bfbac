/*
 * Drives the app from its home screen to a company page, either through a search or straight from
 * a company id, and checks what that page and the screens it opens show: details, photos, rating,
 * best reviews and lite map, then the full review list with its star histogram, the full-screen
 * map, the grouped portfolio and the gallery dialog. openLumiere is the shared entry point for
 * most tests: it runs a search, opens the second result and waits until the page and its three
 * best reviews are in place. Every test therefore starts from a loaded page. The BookingCase
 * helpers (screen, view, until, click, settle and the like) carry each step. title reads the
 * toolbar title, and map fetches a GoogleMap from a map fragment held by a screen.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.dialogfragments.SlideGalleryDialogFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragmentAvis;
import fr.brinerex.cocutclient.fragments.CompanyFragmentMap;
import fr.brinerex.cocutclient.fragments.CompanyFragmentPortfolio;
import fr.brinerex.cocutclient.fragments.SelectProFragment;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import java.math.BigDecimal;
import java.util.Calendar;

/** Jobs 28 to 31: a company, all its reviews, its map, its portfolio and the full-screen gallery. */
public class CompanyTest extends BookingCase {

    /** Salon Lumière, opened from the results of a search around rue de Rivoli. */
    static CompanyFragment openLumiere(MainActivity main) {
        // Row 1 of the results is opened, so this relies on the relevance order in
        // SearchTest.BY_RELEVANCE, where this company comes second.
        SelectProFragment pros = SearchTest.search(main, SearchTest.RIVOLI_LAT, SearchTest.RIVOLI_LON, "svc-w-cut-short");
        SearchTest.row(pros, 1).findViewById(R.id.selectpro_line_container).performClick();
        CompanyFragment company = screen(main, CompanyFragment.class);
        // Both waits are needed because the page fills in after it is shown, and callers read the
        // container and the review zone as soon as this returns; the zone must hold exactly three
        // reviews.
        until("the company", () -> view(company, R.id.pro_container).getVisibility() == View.VISIBLE);
        until("its best reviews", () -> ((ViewGroup) view(company, R.id.pro_avis_zone)).getChildCount() == 3);
        return company;
    }

    /**
     * Reads the title from the activity's toolbar rather than from a fragment, so it reflects
     * whichever screen set it last.
     */
    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * The map fragment is found by its container id in the screen's child fragment manager, and
     * SearchTest.map then fetches its GoogleMap; the result is null if the map callback has not
     * run after settling.
     */
    static GoogleMap map(android.support.v4.app.Fragment screen, int containerId) {
        return SearchTest.map((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(containerId));
    }

    /**
     * The fixture has five ratings, three of 5 stars and two of 4, so the average is (3 × 5 + 2 ×
     * 4) / 5 = 4.6, which the star bar must show within 0.01.
     */
    @Test
    public void theCompanyShowsItsPhotosRatingDetailsBestReviewsAndLiteMap() {
        MainActivity main = startToHome();
        CompanyFragment company = openLumiere(main);
        assertEquals("Salon Lumière", title(main));
        assertEquals("Salon Lumière", text(company, R.id.pro_title));
        SliderLayout slider = (SliderLayout) view(company, R.id.pro_slider);
        // The slider starts on the main photo; after moveNextPosition the current slide's URL must
        // name the second photo.
        assertTrue(slider.getCurrentSlider().getUrl().contains("companies/lumiere/main"));
        slider.moveNextPosition(false);
        assertTrue(slider.getCurrentSlider().getUrl().contains("companies/lumiere/inside"));

        assertEquals(4.6f, ((SimpleRatingBar) view(company, R.id.pro_stars)).getRating(), 0.01);
        assertEquals(main.getString(R.string.X_ratings, 5), text(company, R.id.pro_nbNotations));
        assertEquals(main.getString(R.string.Salon), text(company, R.id.pro_company));
        assertEquals(View.VISIBLE, view(company, R.id.pro_gallery_line2).getVisibility()); // 5 photos: 3 + 2
        assertTrue(text(company, R.id.pro_presentation).startsWith("A bright salon in the heart of Paris"));
        assertEquals(View.VISIBLE, view(company, R.id.pro_xp).getVisibility());
        ViewGroup products = (ViewGroup) view(company, R.id.pro_products);
        // The products arrive after the page is visible, so the test waits for them instead of
        // counting at once.
        until("the products", () -> products.getChildCount() == 2);
        assertEquals("L'Oréal Professionnel", ((TextView) products.getChildAt(0).findViewById(R.id.pro_product_text)).getText().toString());

        // The best reviews are compared as a set, so their order on the page does not matter, and
        // each must carry a full 5-star rating.
        Set<String> best = new HashSet<>();
        ViewGroup reviews = (ViewGroup) view(company, R.id.pro_avis_zone);
        for (int i = 0; i < 3; i++) {
            best.add(((TextView) reviews.getChildAt(i).findViewById(R.id.pro_avis_avis_name)).getText().toString());
            assertEquals(5f, ((SimpleRatingBar) reviews.getChildAt(i).findViewById(R.id.pro_avis_avis_stars)).getRating(), 0);
        }
        assertEquals(new HashSet<>(Arrays.asList("Camille R.", "Nicolas B.", "Thomas L.")), best);
        // The price is shown as a bare number, with no currency sign.
        assertEquals("32", text(company, R.id.pro_price));

        GoogleMap lite = map(company, R.id.pro_map);
        // The company's marker is the lite map's first marker, with its title and position taken
        // from the company data and a fixed zoom of 18.
        Marker marker = lite.getMarkers().get(0);
        assertEquals("Salon Lumière", marker.getTitle());
        assertEquals(2.358, marker.getPosition().longitude, 1e-6);
        assertEquals(18f, lite.getCameraPosition().zoom, 0);

        // On this page the first toolbar icon shares; Robolectric records the started activity,
        // which must be a plain ACTION_SEND carrying the formatted share text.
        main.findViewById(R.id.toolbar_rightIconFirst).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.Share_pro_text, "Salon Lumière"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The review list counts 1 + 5 + 1 rows: the five reviews sit between one other row at each
     * end, which is why the newest review is read at position 1 and the fourth at position 4.
     */
    @Test
    public void allReviewsShowTheStarHistogramAndEachReviewWithAuthorAndDate() {
        MainActivity main = startToHome();
        click(openLumiere(main), R.id.pro_gotoAvis);
        CompanyFragmentAvis avis = screen(main, CompanyFragmentAvis.class);
        ListView list = (ListView) view(avis, R.id.pro_avis_avisList);
        until("the reviews", () -> list.getAdapter().getCount() == 1 + 5 + 1);
        assertEquals(main.getString(R.string.on_x_ratings, 5), text(avis, R.id.pro_avis_header_total));
        // The header's average goes through Utils.formatPrice, so the expected text is formatted
        // the same way instead of being written out.
        assertEquals(Utils.formatPrice(new BigDecimal("4.6")), text(avis, R.id.pro_avis_header_number));

        ListView stars = (ListView) view(avis, R.id.pro_avis_starsList);
        // Each row holds a star level, its count and its percent of the five ratings: 3 of 5 is
        // 60, 2 of 5 is 40, and the empty levels show 0.
        int[][] expected = {{5, 3, 60}, {4, 2, 40}, {3, 0, 0}, {2, 0, 0}, {1, 0, 0}};
        for (int i = 0; i < 5; i++) {
            // Rows are built straight from the adapter with no convert view, so the check does not
            // depend on what the ListView has laid out.
            View row = stars.getAdapter().getView(i, null, stars);
            assertEquals(String.valueOf(expected[i][0]), ((TextView) row.findViewById(R.id.pro_avis_star_item_position)).getText().toString());
            assertEquals(String.valueOf(expected[i][1]), ((TextView) row.findViewById(R.id.pro_avis_star_item_number)).getText().toString());
            assertEquals(expected[i][2], ((ProgressBar) row.findViewById(R.id.pro_avis_star_item_progress)).getProgress());
        }

        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("Camille R.", ((TextView) newest.findViewById(R.id.pro_avis_avis_name)).getText().toString());
        assertEquals("Parfait, comme toujours !", ((TextView) newest.findViewById(R.id.pro_avis_avis_comment)).getText().toString());
        Calendar yesterday = Calendar.getInstance();
        // Dividing by 3 600 000 ms truncates now to the whole hour, then 24 hours are taken off:
        // at 10:47 the expected time is 10:00 the day before, and the newest review's date must
        // format the same way.
        yesterday.setTimeInMillis((System.currentTimeMillis() / 3600000 - 24) * 3600000);
        assertEquals(Utils.formatDate(yesterday, true, true),
                ((TextView) newest.findViewById(R.id.pro_avis_avis_date)).getText().toString());
        // A review with no comment sets its comment view to GONE, so the view takes no space in
        // the row.
        View noComment = list.getAdapter().getView(4, null, list);
        assertEquals("Thomas L.", ((TextView) noComment.findViewById(R.id.pro_avis_avis_name)).getText().toString());
        assertEquals(View.GONE, noComment.findViewById(R.id.pro_avis_avis_comment).getVisibility());
    }

    /**
     * Two map screens open in turn: first the company's, with its named marker at zoom 17, then
     * one for a bare location, which must be a new fragment with an untitled marker.
     */
    @Test
    public void theCompanyMapShowsItsMarkerAndAnAppointmentAddressItsOwn() {
        MainActivity main = startToHome();
        // The click goes to an overlay placed over the lite map, and that opens the full map
        // screen.
        click(openLumiere(main), R.id.pro_map_overlay);
        CompanyFragmentMap full = screen(main, CompanyFragmentMap.class);
        assertEquals(main.getString(R.string.Location), title(main));
        GoogleMap map = map(full, R.id.pro_map);
        until("the marker", () -> map.getMarkers().size() == 1);
        assertEquals("Salon Lumière", map.getMarkers().get(0).getTitle());
        assertEquals(48.8559, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, map.getCameraPosition().zoom, 0);

        // openLocation takes a latitude, a longitude and the toolbar titles; the first title
        // replaces the toolbar title and the share icon is hidden, as the checks below show.
        main.openLocation(48.8415, 2.3212, new TitleInterface.Titles("Tuesday 14:00", null, null));
        settle();
        CompanyFragmentMap address = screen(main, CompanyFragmentMap.class);
        // Reference inequality shows that a new screen was put on top, rather than the company's
        // map screen being reused.
        assertTrue(address != full);
        GoogleMap addressMap = map(address, R.id.pro_map);
        until("the marker", () -> addressMap.getMarkers().size() == 1);
        assertEquals(2.3212, addressMap.getMarkers().get(0).getPosition().longitude, 1e-6);
        // A location opened this way has no marker title, unlike the company's marker.
        assertNull(addressMap.getMarkers().get(0).getTitle());
        assertEquals("Tuesday 14:00", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_rightIconFirst).getVisibility());
    }

    /**
     * The test does not fix the group order: the loop finds the index of the group named Hair cut
     * before reading its photos.
     */
    @Test
    public void thePortfolioGroupsThePhotosAndAPhotoOpensTheGalleryAtIt() {
        MainActivity main = startToHome();
        CompanyFragment company = openLumiere(main);
        SliderLayout slider = (SliderLayout) view(company, R.id.pro_slider);
        // Clicking the current photo in the slider opens the same gallery dialog, tagged gallery,
        // at position 0; it is dismissed and settled before the portfolio opens, so the later
        // lookup by tag finds the new dialog.
        slider.getCurrentSlider().getView().performClick(); // the company's slider opens the gallery too
        settle();
        SlideGalleryDialogFragment gallery = (SlideGalleryDialogFragment) main.getSupportFragmentManager().findFragmentByTag("gallery");
        assertEquals(0, ((SliderLayout) view(gallery, R.id.slidegallery_slider)).getCurrentPosition());
        gallery.dismiss();
        settle();

        click(company, R.id.pro_gotoGallery);
        CompanyFragmentPortfolio portfolio = screen(main, CompanyFragmentPortfolio.class);
        ExpandableListView groups = (ExpandableListView) view(portfolio, R.id.pro_gallery);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        Set<String> names = new HashSet<>();
        // This stays -1 only if no group has that name, and the set check below rules that out
        // before the index is used.
        int hairCut = -1;
        for (int g = 0; g < 2; g++) {
            View header = groups.getExpandableListAdapter().getGroupView(g, true, null, groups);
            String name = ((TextView) header.findViewById(R.id.pro_gallery_group_text)).getText().toString();
            names.add(name);
            hairCut = name.equals("Hair cut") ? g : hairCut;
        }
        assertEquals(new HashSet<>(Arrays.asList("Hair cut", "Colour")), names);
        // Child 0 of a group is a grid that holds all of the group's photos, three for this group.
        GridLayout grid = (GridLayout) groups.getExpandableListAdapter().getChildView(hairCut, 0, true, null, groups)
                .findViewById(R.id.pro_gallery_item_container);
        assertEquals(3, grid.getChildCount());
        // Clicking the second photo must open the gallery at index 1, on that photo, with the
        // group's name as its caption.
        grid.getChildAt(1).performClick();
        settle();

        gallery = (SlideGalleryDialogFragment) main.getSupportFragmentManager().findFragmentByTag("gallery");
        SliderLayout photos = (SliderLayout) view(gallery, R.id.slidegallery_slider);
        assertEquals(1, photos.getCurrentPosition());
        assertTrue(photos.getCurrentSlider().getUrl().contains("companies/lumiere/cut2"));
        assertEquals("Hair cut", text(gallery, R.id.slidegallery_text));
    }

    /** The reviews and the photos, shown again after a screen put over them is closed (here the map of an address). */
    @Test
    public void theReviewsAndThePhotosShowOnceWhenTheUserComesBackToThem() {
        MainActivity main = startToHome();
        CompanyFragment company = openLumiere(main);
        click(company, R.id.pro_gotoAvis);
        CompanyFragmentAvis avis = screen(main, CompanyFragmentAvis.class);
        // The list is complete before the location screen goes on top, so any reload after the
        // back press would show up as extra rows.
        until("the reviews", () -> ((ListView) view(avis, R.id.pro_avis_avisList)).getAdapter().getCount() == 1 + 5 + 1);
        main.openLocation(48.8415, 2.3212, new TitleInterface.Titles("Tuesday 14:00", null, null));
        settle();
        main.onBackPressed();
        settle();
        // Back must return the same instance, so the checks below look at a view that went through
        // its lifecycle again, not at a fresh one.
        assertTrue(screen(main, CompanyFragmentAvis.class) == avis);
        // Background work is allowed to finish before counting, so a late reload would already
        // have changed the rows: the count must still be 7, and the 5-star row must still read 3
        // at 60 percent.
        afterBackgroundWork();
        ListView list = (ListView) view(avis, R.id.pro_avis_avisList);
        assertEquals(1 + 5 + 1, list.getAdapter().getCount());
        ListView stars = (ListView) view(avis, R.id.pro_avis_starsList);
        View five = stars.getAdapter().getView(0, null, stars);
        assertEquals("3", ((TextView) five.findViewById(R.id.pro_avis_star_item_number)).getText().toString());
        assertEquals(60, ((ProgressBar) five.findViewById(R.id.pro_avis_star_item_progress)).getProgress());

        // The same check for the portfolio: back to the company page, into the portfolio, a
        // location screen over it, then back; it must still hold two groups.
        main.onBackPressed();
        settle();
        click(screen(main, CompanyFragment.class), R.id.pro_gotoGallery);
        CompanyFragmentPortfolio portfolio = screen(main, CompanyFragmentPortfolio.class);
        main.openLocation(48.8415, 2.3212, new TitleInterface.Titles("Tuesday 14:00", null, null));
        settle();
        main.onBackPressed();
        settle();
        assertTrue(screen(main, CompanyFragmentPortfolio.class) == portfolio);
        assertEquals(2, ((ExpandableListView) view(portfolio, R.id.pro_gallery)).getExpandableListAdapter().getGroupCount());
    }

    /** A company opened from an appointment (no search has listed its professionals): its photos open. */
    @Test
    public void theCompanyOfAnAppointmentOpensItsPhotos() {
        // Clearing ProInfosManager first leaves no professionals cached from a search, so the page
        // and its portfolio must load from the company id alone.
        ProInfosManager.getInstance().clear();
        MainActivity main = startToHome();
        main.openCompany("comp-lumiere"); // as the company of an appointment opens
        CompanyFragment company = screen(main, CompanyFragment.class);
        until("the company", () -> view(company, R.id.pro_container).getVisibility() == View.VISIBLE);
        click(company, R.id.pro_gotoGallery);
        CompanyFragmentPortfolio portfolio = screen(main, CompanyFragmentPortfolio.class);
        assertEquals(2, ((ExpandableListView) view(portfolio, R.id.pro_gallery)).getExpandableListAdapter().getGroupCount());
    }
}
