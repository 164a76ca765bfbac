package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ChangePasswordFragment;
import fr.brinerex.cocutclient.fragments.SettingsFragment;

/** Job 17: the change-password screen opens from Settings and its toggles show and hide each field. */
public class ChangePasswordTest extends AccountCase {

    static boolean hidden(View root, int field) {
        return ((EditText) root.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Test
    public void opensFromSettingsAndEachToggleSwitchesItsField() throws Exception {
        storeSession("marie@example.com", "marie1234");
        MainActivity main = startToHome();
        menu(main, R.id.nav_reglages);
        ExpandableListView list = (ExpandableListView) waitForScreen(main, SettingsFragment.class).getView().findViewById(R.id.container);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.settings_child_textView);
            if (label != null && label.getText().toString().equals(text(R.string.Password))) {
                row = list.getChildAt(i);
            }
        }
        click(row, R.id.container);

        View screen = waitForScreen(main, ChangePasswordFragment.class).getView();
        assertEquals(text(R.string.Change_password), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        type(screen, R.id.change_password_old, "marie1234");
        type(screen, R.id.change_password_new, "marie5678");
        assertTrue(hidden(screen, R.id.change_password_old));
        assertTrue(hidden(screen, R.id.change_password_new));

        click(screen, R.id.change_password_old_change);
        assertFalse(hidden(screen, R.id.change_password_old));
        assertTrue(hidden(screen, R.id.change_password_new));
        click(screen, R.id.change_password_new_change);
        assertFalse(hidden(screen, R.id.change_password_new));
        click(screen, R.id.change_password_old_change);
        assertTrue(hidden(screen, R.id.change_password_old));
        assertFalse(hidden(screen, R.id.change_password_new));
        assertEquals("marie1234", shownText(screen, R.id.change_password_old));
    }
}
