/*
 * Drives the profile edit screen end to end against the store. edit opens it from the drawer by
 * way of the profile screen, and save presses the same toolbar icon. answerDialog fills and
 * confirms the latest alert dialog. galleryPhoto and uploadAvatar pass a photo through a
 * registered gallery activity and the cropper until an upload lands in Images.files. The tests
 * cover each field's dialog or widget, the mail-then-phone checks on save, an untouched mail
 * keeping its verified flag, and a refused save followed by a retry keeping the uploaded avatar.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ProfilEditFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.stub.Images;
import fr.brinerex.stub.Store;

/** Job 16: edit profile, and the mail and phone checks of its save. */
public class EditProfileTest extends AccountCase {

    /**
     * Waits until the profile shows the user's full name before tapping edit, so the user has
     * loaded first; the final 100 ms of looper time lets delayed posts on the edit screen run
     * before the test types.
     */
    private static View edit(final MainActivity main) {
        menu(main, R.id.nav_client_profil);
        final View profile = waitForScreen(main, ProfilFragment.class).getView();
        waitFor("the user", new Callable<Boolean>() {
            public Boolean call() {
                return shownText(profile, R.id.profil_name).equals("Marie Dupont");
            }
        });
        // The toolbar icon belongs to the activity and not to the fragment, so the click starts
        // from the window's decor view.
        click(main.getWindow().getDecorView(), R.id.toolbar_rightIconFirst);
        View edit = waitForScreen(main, ProfilEditFragment.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return edit;
    }

    /**
     * Saving uses the same first right toolbar icon that opened the edit screen; the tests expect
     * the profile screen to return once a save succeeds.
     */
    private static void save(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.toolbar_rightIconFirst);
    }

    /**
     * Acts on the most recent alert dialog Robolectric recorded, so it must be called right after
     * the click that opened that dialog; the positive button confirms, and the idle runs its
     * callback.
     */
    private static void answerDialog(int field, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone's gallery app: it answers the pick with a photo of its own. */
    private static Uri galleryPhoto() throws Exception {
        // Registers a made-up activity for ACTION_GET_CONTENT on images in Robolectric's package
        // manager, so the app's pick intent resolves. It then writes a 300 by 200 JPEG at quality
        // 90 into the app's external files folder and returns that file's URI.
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(200, 120, 60));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The avatar tapped, the photo picked in the gallery and cropped: its upload to the image host's temp folder. */
    private static String uploadAvatar(final MainActivity main, View screen, Uri photo) {
        // Taps the avatar, chooses the library option in the dialog that opens, checks that the
        // next started activity is a get-content intent, and hands the photo back as that intent's
        // result.
        click(screen, R.id.profil_edit_avatar);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pickimage_from_library);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The returned photo makes the app start the cropper. The test builds that
        // CropImageActivity itself from the intent, presses button1 to crop, and forwards the
        // cropper's result code and data to the main activity.
        Intent cropping = shadowOf(main).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                // The upload counts as finished once a file exists and the main loading view is
                // gone again.
                return !Images.files.isEmpty() && main.findViewById(R.id.main_loading).getVisibility() == View.GONE;
            }
        });
        // Images.files is emptied before each test, so its first key is this upload; the save
        // later expects the same name under user_avatar/.
        String temp = Images.files.keySet().iterator().next();
        assertTrue(temp, temp.startsWith("user_temp/"));
        return temp;
    }

    @Test
    public void editsEachFieldUploadsTheCroppedAvatarAndSaves() throws Exception {
        Uri photo = galleryPhoto();
        storeSession(store, "marie@example.com", "marie1234");
        final MainActivity main = startToHome();
        final View screen = edit(main);

        // The name dialog has two fields: the first name is set on it directly, then answerDialog
        // fills the last name and confirms, and the screen shows both joined by a space.
        click(screen, R.id.profil_edit_name);
        AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) names.findViewById(R.id.profil_change_presentation_firstName)).setText("Marianne");
        answerDialog(R.id.profil_change_presentation_lastName, "Durand");
        assertEquals("Marianne Durand", shownText(screen, R.id.profil_edit_name));

        click(screen, R.id.profil_edit_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March: 5 March 1990 is shown as 05 / 03 /
        // 1990, day first.
        date.updateDate(1990, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05 / 03 / 1990", shownText(screen, R.id.profil_edit_birthday));

        click(screen, R.id.profil_edit_presentation);
        // The presentation is shown trimmed: the two leading and two trailing spaces are gone
        // afterwards.
        answerDialog(R.id.profil_change_presentation_editText, "  Short bob, no colour.  ");
        assertEquals("Short bob, no colour.", shownText(screen, R.id.profil_edit_presentation));

        RadioRealButtonGroup gender = screen.findViewById(R.id.profil_edit_gender);
        // The gender group starts on button 0; after the save, button 1 is stored as male.
        assertEquals(0, gender.getPosition());
        gender.getRadioRealButtons().get(1).performClick();

        final AutoCompleteTextView address = screen.findViewById(R.id.profil_edit_address);
        address.requestFocus();
        address.setText("bellecour");
        // Predictions do not come back at once when the text is typed, so the test polls until the
        // adapter holds at least one.
        waitFor("address predictions", new Callable<Boolean>() {
            public Boolean call() {
                return address.getAdapter().getCount() > 0;
            }
        });
        if (!address.isPopupShowing()) {
            address.showDropDown(); // Robolectric's window has no focus, which the list waits for on a phone
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown's ListView is reached through the private mPopup field. Item 0 is the first
        // prediction, and clicking it fills the field with the full address.
        android.widget.ListView suggestions = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(address, "mPopup")).getListView();
        assertEquals("Place Bellecour", ((com.google.android.gms.location.places.AutocompletePrediction) suggestions.getItemAtPosition(0)).getPrimaryText(null).toString());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Place Bellecour, 69002 Lyon, France", address.getText().toString());

        String temp = uploadAvatar(main, screen, photo);

        save(main);
        final View profile = waitForScreen(main, ProfilFragment.class).getView();
        assertEquals("Marianne Durand", shownText(profile, R.id.profil_name));
        assertEquals("05 / 03 / 1990", shownText(profile, R.id.profil_birthday));
        assertEquals("Short bob, no colour.", shownText(profile, R.id.profil_presentation));
        assertEquals("Place Bellecour, 69002 Lyon, France", shownText(profile, R.id.profil_address));

        JsonObject user = store.users.get("user-marie");
        assertEquals("Marianne", Store.str(user, "firstName"));
        assertEquals("Durand", Store.str(user, "lastName"));
        assertEquals("male", Store.str(user, "gender"));
        // Only the prefix 1990-03-0 is compared, so any stored day from the 1st to the 9th passes.
        assertTrue(Store.str(user, "birthdate.str").startsWith("1990-03-0"));
        assertEquals("Short bob, no colour.", Store.str(user, "description"));
        assertEquals("Place Bellecour, 69002 Lyon, France", Store.str(user, "locations.home.raw"));
        String avatar = Store.str(user, "avatar.uuid");
        // The save moves the temp upload to user_avatar/ under the same name, and only one file
        // remaining shows that the temp copy is gone.
        assertEquals(temp.replace("user_temp/", "user_avatar/"), avatar);
        assertNotNull(Images.files.get(avatar));
        assertEquals(1, Images.files.size());
        assertEquals("Marianne", headerName(main));
    }

    /**
     * The mail is checked before the phone. With both wrong, only the mail toast shows. Once the
     * mail is fixed, the six-digit phone is refused, and only a ten-digit number lets the save
     * through.
     */
    @Test
    public void saveChecksTheMailThenTenDigitPhone() throws Exception {
        storeSession(store, "marie@example.com", "marie1234");
        MainActivity main = startToHome();
        View screen = edit(main);

        type(screen, R.id.profil_edit_mail, "marie@example");
        // The warning appears while the mail is being typed, before any save.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profil_edit_mail_warning).getVisibility());
        type(screen, R.id.profil_edit_phone, "061234");
        save(main);
        waitForToast(text(R.string.com_auth0_lock_input_error_email));

        // readToast waits out the mail toast, so the phone toast that follows can be told apart
        // from it.
        readToast();
        type(screen, R.id.profil_edit_mail, "marie.dupont@example.com");
        save(main);
        waitForToast(text(R.string.Invalid_phone_number));

        assertTrue(shown(main) instanceof ProfilEditFragment);
        // A refused save leaves the stored mail untouched.
        assertEquals("marie@example.com", Store.str(store.users.get("user-marie"), "contact.email"));

        type(screen, R.id.profil_edit_phone, "0612345679");
        save(main);
        waitForScreen(main, ProfilFragment.class);
        assertEquals("marie.dupont@example.com", Store.str(store.users.get("user-marie"), "contact.email"));
        assertEquals("0612345679", Store.str(store.users.get("user-marie"), "contact.phone"));
    }

    @Test
    public void savedWithTheMailUntouchedTheMailStaysVerifiedAndTheTypedPhoneIsKept() {
        storeSession(store, "marie@example.com", "marie1234");
        MainActivity main = startToHome();
        View screen = edit(main);

        // Switching the gender after typing the phone checks that the typed number survives; the
        // stored mail is never edited, so its verified flag must still be true.
        type(screen, R.id.profil_edit_phone, "0698765432");
        ((RadioRealButtonGroup) screen.findViewById(R.id.profil_edit_gender)).getRadioRealButtons().get(1).performClick();
        assertEquals("0698765432", shownText(screen, R.id.profil_edit_phone));
        save(main);
        waitForScreen(main, ProfilFragment.class);

        JsonObject user = store.users.get("user-marie");
        assertEquals("marie@example.com", Store.str(user, "contact.email"));
        assertTrue(Store.get(user, "contact.emailVerified").getAsBoolean());
        assertEquals("0698765432", Store.str(user, "contact.phone"));
    }

    @Test
    public void aSaveRefusedByTheServerThenMadeAgainKeepsTheNewAvatar() throws Exception {
        Uri photo = galleryPhoto();
        storeSession(store, "marie@example.com", "marie1234");
        final MainActivity main = startToHome();
        View screen = edit(main);
        String temp = uploadAvatar(main, screen, photo);

        // another account's mail: the server refuses the update, the screen stays for a new try
        type(screen, R.id.profil_edit_mail, "paul@example.com");
        save(main);
        // The refusal changes no screen, so the loading view going away is what marks the end of
        // the request.
        waitFor("the refused save", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.main_loading).getVisibility() == View.GONE;
            }
        });
        assertTrue(shown(main) instanceof ProfilEditFragment);
        assertEquals("marie@example.com", Store.str(store.users.get("user-marie"), "contact.email"));

        type(screen, R.id.profil_edit_mail, "marie@example.com");
        save(main);
        waitForScreen(main, ProfilFragment.class);
        // The retry saves the avatar that was uploaded before the refusal, so it must still move
        // from user_temp/ to user_avatar/.
        String avatar = Store.str(store.users.get("user-marie"), "avatar.uuid");
        assertEquals(temp.replace("user_temp/", "user_avatar/"), avatar);
        assertNotNull(Images.files.get(avatar));
    }
}
