package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.stub.Store;

/** Job 15: the profile shows the session user. */
public class ProfileTest extends AccountCase {

    @Test
    public void showsNameBirthdayAvatarMailPhonePresentationAndAddress() throws Exception {
        storeSession("marie@example.com", "marie1234");
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        final View screen = waitForScreen(main, ProfilFragment.class).getView();
        waitFor("the user's name", new Callable<Boolean>() {
            public Boolean call() {
                return shownText(screen, R.id.profil_name).equals("Marie Dupont");
            }
        });
        long birth = store.users.get("user-marie").getAsJsonObject("birthdate").get("timestamp").getAsLong();
        assertEquals(new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault()).format(new Date(birth * 1000)),
                shownText(screen, R.id.profil_birthday));
        assertEquals("marie@example.com", shownText(screen, R.id.profil_mail));
        assertEquals("0612345678", shownText(screen, R.id.profil_phone));
        assertEquals(Store.str(store.users.get("user-marie"), "description"), shownText(screen, R.id.profil_presentation));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profil_presentation).getVisibility());
        assertEquals("10 Rue de Rivoli, 75004 Paris", shownText(screen, R.id.profil_address));
        final Uri avatar = Uri.parse(Utils.getCloudinaryURI(main, "user_avatar/default-avatar-female.png"));
        waitFor("the avatar from the image host", new Callable<Boolean>() {
            public Boolean call() {
                return Fresco.getImagePipeline().isInBitmapMemoryCache(avatar);
            }
        });
    }
}
