/*
 * Shows the booking confirmation screen and picks a feedback sentence for Sundays or off-hours. It
 * clears the currently selected services when the view is built and again when the screen closes.
 * The OK button and the back action both run close, which clears the services and returns to the
 * home screen.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.views.BottomElement;

import java.util.Calendar;

public class ConfirmationFragment extends BrinerexFragment {

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_confirmation,container,false);
        _mLayoutInflater = inflater;
        _mContext = getContext();


        TextView feedbackText = (TextView) _mView.findViewById(R.id.confirmation_feedbacktext);
        Calendar currentTime = Calendar.getInstance();
        // Sunday is checked first, so a Sunday evening gets the Sunday text. On other days, times
        // before 9:00 or from 19:00 on, such as 8:59 or 19:00, get the night text; otherwise the
        // layout's own text stays.
        if (currentTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            feedbackText.setText(R.string.Validation_second_text_sunday);
        } else if (currentTime.get(Calendar.HOUR_OF_DAY) < 9 || currentTime.get(Calendar.HOUR_OF_DAY) >= 19) {
            feedbackText.setText(R.string.Validation_second_text_night);
        }


        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.confirmation_bottom);
        bottomElement.setButtonText(android.R.string.ok);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });


        // Runs as soon as the view is created, so the selection is emptied even if the user leaves
        // without pressing OK.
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
