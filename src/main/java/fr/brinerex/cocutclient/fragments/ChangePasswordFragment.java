/*
 * Shows old and new password fields, each with an eye icon that switches its text between masked
 * and readable. Each icon's click flips its own visibility flag, changes the field's input type to
 * match, and swaps the icon to the one for the next action.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.views.BottomElement;

public class ChangePasswordFragment extends BrinerexFragment {
    /**
     * True while the matching field shows its text in clear; both flags start false.
     */
    private boolean isOldPasswordVisible;
    private boolean isNewPasswordVisible;
    private EditText oldPassword;
    private EditText newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_change_password, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        oldPassword = (EditText) _mView.findViewById(R.id.change_password_old);
        newPassword = (EditText) _mView.findViewById(R.id.change_password_new);

        final ImageView showOldPassword = (ImageView) _mView.findViewById(R.id.change_password_old_change);
        showOldPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input type is chosen from the state before the flag is flipped, so a field
                // that is visible now gets masked.
                if (isOldPasswordVisible) {
                    oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                isOldPasswordVisible = !isOldPasswordVisible;
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                oldPassword.setSelection(oldPassword.getText().length());
                // While the text is hidden the icon offers the eye that reveals it; while it is
                // shown, the crossed-out eye that hides it.
                showOldPassword.setImageResource(!isOldPasswordVisible ? R.drawable.ic_visibility_white_36dp : R.drawable.ic_visibility_off_white_36dp);
            }
        });

        final ImageView showNewPassword = (ImageView) _mView.findViewById(R.id.change_password_new_change);
        showNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the old-password field, with its own flag, so the two fields
                // switch independently.
                if (isNewPasswordVisible) {
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                isNewPasswordVisible = !isNewPasswordVisible;
                newPassword.setSelection(newPassword.getText().length());
                showNewPassword.setImageResource(!isNewPasswordVisible ? R.drawable.ic_visibility_white_36dp : R.drawable.ic_visibility_off_white_36dp);
            }
        });

        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.change_password_bottom);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Change_password), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        // There is a single page, so there is no inner step for goBack to undo.
        return false;
    }

    @Override
    public void goBack() {

    }
}
