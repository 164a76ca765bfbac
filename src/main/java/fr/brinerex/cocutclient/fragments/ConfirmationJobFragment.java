/*
 * Shows the confirmation for a submitted job request with a bouncing check mark. The check mark
 * and the bottom button both open the appointments screen through MainActivity. Back or the close
 * action clears the selected services and returns home, and the selection is also cleared as soon
 * as the view is created.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.views.BottomElement;

public class ConfirmationJobFragment extends BrinerexFragment {
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_job_confirmation,container,false);
        _mLayoutInflater = inflater;
        _mContext = getContext();



        // The arrival animation is loaded from resources and started on the check view during view
        // creation, so it plays each time the view is rebuilt.
        Animation arrivalAnimation = AnimationUtils.loadAnimation(_mContext, R.anim.bounce_arrival);
        _mView.findViewById(R.id.confirmation_job_check).startAnimation(arrivalAnimation);
        _mView.findViewById(R.id.confirmation_job_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getInstance().gotoRdv();
            }
        });

        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.confirmation_job_bottom);
        bottomElement.setButtonText(R.string.View_my_rdv);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getInstance().gotoRdv();
            }
        });



        // Cleared on creation so the finished request's services do not carry over into a new
        // booking, whichever way the user leaves this screen.
        CurrentServices.getInstance().clearCurrentServices();


        return _mView;
    }

    @Override
    public boolean hasToGoBack() {
        return true;
    }

    @Override
    public void goBack() {
        close();
    }

    private void close() {
        CurrentServices.getInstance().clearCurrentServices();
        MainActivity.getInstance().backToHome();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Validation), null, null);
    }

    @Override
    public boolean hasX() {
        return true;
    }
}
