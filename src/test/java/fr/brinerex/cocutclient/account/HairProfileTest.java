/*
 * Opens the hair profile from the drawer and checks its three galleries: five hair types, five
 * lengths, and one color for each entry of the hair_colors array. Once the first hair type image
 * is in Fresco's bitmap memory cache, the test taps items in each gallery. After each tap,
 * selected confirms that every gallery keeps its own single choice. The bottom button then opens
 * the products selection screen.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.concurrent.Callable;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.HairProfilFragment;
import fr.brinerex.cocutclient.fragments.SelectProductsFragment;
import fr.brinerex.cocutcore.common.Utils;

/** Job 18: the hair profile's three galleries show and select; "My usual services" opens them. */
public class HairProfileTest extends AccountCase {

    /**
     * Sends a down event and then an up event 50 ms apart at the center of the item's bounds, in
     * the gallery's coordinates, so the gallery's touch handling runs as it would for a finger.
     * The item must already be laid out, or findViewByPosition returns null.
     */
    static void tap(RecyclerView gallery, int position) {
        View item = gallery.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int selected(RecyclerView gallery) {
        // Returns the only laid-out item whose selected marker is visible, or -1 if there is none;
        // a second visible marker fails the test. Items that are not laid out are skipped.
        int found = -1;
        for (int i = 0; i < gallery.getAdapter().getItemCount(); i++) {
            View item = gallery.getLayoutManager().findViewByPosition(i);
            if (item != null && item.findViewById(R.id.hair_profil_item_selected).getVisibility() == View.VISIBLE) {
                assertEquals("one item selected", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void galleriesShowFromTheImageHostSelectAndUsualServicesOpen() {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_hairprofil);
        View screen = waitForScreen(main, HairProfilFragment.class).getView();
        RecyclerView types = screen.findViewById(R.id.hair_profil_gallery_hairstyle);
        RecyclerView lengths = screen.findViewById(R.id.hair_profil_gallery_hairlength);
        RecyclerView colors = screen.findViewById(R.id.hair_profil_gallery_haircolor);
        assertEquals(5, types.getAdapter().getItemCount());
        assertEquals(5, lengths.getAdapter().getItemCount());
        assertEquals(main.getResources().getStringArray(R.array.hair_colors).length, colors.getAdapter().getItemCount());
        // Fresco caches decoded bitmaps by URI, so finding this image-host URI in the cache shows
        // that the gallery's images have loaded.
        final Uri firstType = Uri.parse(Utils.getCloudinaryURI(main, "hair_type/hair_type1.jpg"));
        waitFor("the first hair type image", new Callable<Boolean>() {
            public Boolean call() {
                return Fresco.getImagePipeline().isInBitmapMemoryCache(firstType);
            }
        });

        assertEquals(0, selected(types));
        tap(types, 2);
        assertEquals(2, selected(types));
        tap(lengths, 1);
        assertEquals(1, selected(lengths));
        tap(colors, 3);
        assertEquals(3, selected(colors));
        // Checked again after taps in the other galleries, to show that the selections are
        // independent.
        assertEquals(2, selected(types));

        click(screen.findViewById(R.id.hair_profil_bottom), R.id.bottom_element_button);
        waitForScreen(main, SelectProductsFragment.class);
    }
}
