/*
 * Gives empty bodies for three showcase callbacks, so a subclass only writes the ones it needs;
 * any interface callback not given here stays abstract for subclasses.
 */
package fr.brinerex.cocutcore.interfaces;

import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

public abstract class MyShowcaseEventListener implements OnShowcaseEventListener {

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }
}
