/*
 * Displays the signed-in user's profile from the UserInfos held by SessionManager. onCreateView
 * looks up the views, and updateProfil fills them from the session. It runs on each resume and on
 * every SessionManager notification while the fragment observes it. Observation starts in onResume
 * and stops in onPause, so updates reach only a visible page. A session whose uuid becomes null
 * closes the fragment, and the right-hand edit icon opens the profile editor.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.SessionManager;

import io.swagger.client.model.UserInfos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Profil fragment show User profil
 */
public class ProfilFragment extends BrinerexFragment implements Observer {

    /**
     * Assigned in onCreateView; updateProfil writes to them, so it must run after the view exists,
     * which onResume ensures.
     */
    private SimpleDraweeView avatar; //Avatar of the user (Male Female or User Upload)
    private TextView name, birthday, mail, phone, presentation, address;//Textview for user info


    /**
     * @return a new instance of ProfilFragment
     */
    public static ProfilFragment newInstance() {
        // Arguments are an empty Bundle; onCreate checks for them but reads nothing.
        ProfilFragment fragment = new ProfilFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param savedInstanceState saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Inflate the view, and get all graphic interface item
     *
     * @param inflater           inflater for adding _mView
     * @param container          Parent _mView
     * @param savedInstanceState saved state
     * @return the inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_profil, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;
        avatar = (SimpleDraweeView) _mView.findViewById(R.id.profil_avatar);
        name = (TextView) _mView.findViewById(R.id.profil_name);
        birthday = (TextView) _mView.findViewById(R.id.profil_birthday);
        mail = (TextView) _mView.findViewById(R.id.profil_mail);
        phone = (TextView) _mView.findViewById(R.id.profil_phone);
        presentation = (TextView) _mView.findViewById(R.id.profil_presentation);
        address = (TextView) _mView.findViewById(R.id.profil_address);

        // Passes the profile entry's menu id to the inherited highlightMenuItem while the view is
        // built.
        highlightMenuItem(R.id.nav_client_profil);
        return _mView;
    }

    /**
     * Set user info on graphic interface
     */
    private void updateProfil() {
        // With no UserInfos in the session nothing is changed, and the views keep whatever they
        // showed before.
        UserInfos infos = SessionManager.getInstance().getUserInfos();
        if (infos != null) {
            name.setText(infos.getFirstName() + " " + infos.getLastName());
            // The birthday is set only when both the birthdate and its timestamp exist. The
            // timestamp is converted to milliseconds by Utils.getTimeInMillis and formatted day /
            // month / year in the default locale, for example "05 / 03 / 1990".
            if (infos.getBirthdate() != null && infos.getBirthdate().getTimestamp() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd / MM / yyyy" , Locale.getDefault());
                Calendar cal=Calendar.getInstance();

                cal.setTimeInMillis(Utils.getTimeInMillis(infos.getBirthdate().getTimestamp()));

                String dateString=sdf.format(cal.getTime());

                birthday.setText(dateString);
            }
            // An uploaded avatar uuid wins. Otherwise the gender picks a default path, where only
            // "female" and "male" match; any other value, or null, keeps the generic default. Both
            // paths go through Utils.getCloudinaryURI.
            if (infos.getAvatar() != null && infos.getAvatar().getUuid() != null) {
                avatar.setImageURI(Utils.getCloudinaryURI(_mContext, infos.getAvatar().getUuid()));
            } else {
                String avatarURI = "user_avatar/default-avatar-brinerex.png";
                if (infos.getGender() != null) {
                    switch (infos.getGender()) {
                        case "female":
                            avatarURI = "user_avatar/default-avatar-female.png";
                            break;
                        case "male":
                            avatarURI = "user_avatar/default-avatar-male.png";
                            break;
                    }
                }
                avatar.setImageURI(Utils.getCloudinaryURI(_mContext,avatarURI));
            }

            // Mail and phone are set only when a contact object exists; without one they keep
            // their earlier text.
            if (infos.getContact() != null) {
                mail.setText(infos.getContact().getEmail());
                phone.setText(infos.getContact().getPhone());
            }
            presentation.setText(infos.getDescription());
			// Visibility is worked out from the text just set, so a null or empty description
			// hides the view.
			presentation.setVisibility(presentation.getText().length() == 0 ? View.GONE : View.VISIBLE); //hide if empty

            // The address is shown only when the whole locations/home/infos chain is present. Its
            // hint is cleared then; otherwise the text is cleared and the hint set as a prompt.
            if(infos.getLocations() != null && infos.getLocations().getHome() != null && infos.getLocations().getHome().getInfos() != null) {
                address.setText(Utils.formatLocation(infos.getLocations().getHome().getInfos(), true));
                address.setHint(null);
            }else{
                address.setText(null);
                address.setHint(getString(R.string.Your_address));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers before refreshing, so it shows the current state and also
        // receives any later change.
        SessionManager.getInstance().addObserver(this);
        updateProfil();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with onResume, so a paused fragment is not updated.
        SessionManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Myprofil), null, null);
    }
    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public boolean hasToGoToHome() {
        // Together with hasToGoBack returning false, this page asks to lead to home rather than
        // back.
        return true;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void update(Observable o, Object arg) {
        // A null uuid counts as signed out and closes the fragment; updateProfil still runs
        // afterwards with whatever UserInfos remain.
        if (o instanceof SessionManager) {
            SessionManager sm = SessionManager.getInstance();
            if (sm.getUuid() == null) {
                closeFragment();
            }
            updateProfil();
        }
    }
    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        // Edit icon with a white colour resource, handled by onFirstRightIconClick.
        return new RightInteractionInterface.Icon(R.drawable.ic_edit_black_36dp,R.color.white);
    }

    @Override
    public void onFirstRightIconClick() {
        // Pushes a new ProfilEditFragment through the activity; this page refreshes again on
        // resume when the user returns.
        MainActivity.getInstance().setFragment(new ProfilEditFragment(),true,true);
    }
}
