package fr.brinerex.cocutcore.views;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Does nothing on every event of an Animator or of a view Animation, so callers override only the
 * one they need.
 */
public class MyAnimatorListener implements Animator.AnimatorListener, Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
