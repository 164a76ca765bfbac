/*
 * Lets a screen supply two right-side icons and a right-side text, each with a matching click
 * callback; Icon pairs a drawable id with a tint colour id.
 */
package fr.brinerex.cocutcore.interfaces;

public interface RightInteractionInterface {
    class Icon {
        public Icon(int drawableId, int colorId) {
            this.drawable = drawableId;
            this.tint = colorId;
        }

        public final int drawable;
        public final int tint;
    }

    Icon getFirstRightIcon();
    Icon getSecondRightIcon();
    String getRightText();

    void onFirstRightIconClick();
    void onSecondRightIconClick();
    void onRightTextClick();
}
