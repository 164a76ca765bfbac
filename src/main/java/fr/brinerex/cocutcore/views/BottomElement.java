/*
 * A RelativeLayout that inflates bottom_element into itself and gives access to its parts: a top
 * text shown on demand, a middle row of image and text items, a main button and a second button
 * that can be added. addHorizontalElement and setTopText both set the row's top margin, and each
 * checks the state the other leaves behind, so the margin is applied whichever of the two is
 * called first. The main button's background is picked from two stored drawable ids according to
 * its enabled state. enableButton and setButtonBackground keep the background and the state in
 * step.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brinerex.cocutcore.R;

/**
 * Bottom element with a top text, a row of horizontal elements and buttons
 */
public class BottomElement extends RelativeLayout {

    private TextView topText;
    private TextView button;
    private TextView secondButton;
    private LinearLayout middleContainer;
    private LinearLayout horizontalContainer;
    private View topTextContainer;

    /**
     * Drawable ids for the main button, chosen by enableButton. Both setters replace them, but
     * only setButtonBackground repaints at once.
     */
    private int enabledButtonBackground = R.drawable.button_orange_bottom;
    private int disabledButtonBackground = R.drawable.button_graylight_bottom;
    /**
     * Spacer that addSecondButton makes visible together with secondButton.
     */
    private View secondButtonPadding;

    public BottomElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot true makes this view the parent of the inflated tree, which is why
        // the findViewById lookups below can reach its views.
        inflater.inflate(R.layout.bottom_element, this, true);

        horizontalContainer = (LinearLayout) findViewById(R.id.bottom_element_horizontalcontainer);
        topText = (TextView) findViewById(R.id.bottom_element_toptext);
        topTextContainer = findViewById(R.id.bottom_element_toptextcontainer);
        middleContainer = (LinearLayout) findViewById(R.id.bottom_element_middlecontainer);
        button = (TextView) findViewById(R.id.bottom_element_button);
        secondButton = (TextView) findViewById(R.id.bottom_element_secondbutton);
        secondButtonPadding = findViewById(R.id.bottom_element_secondbutton_padding);
    }

    /**
     * Method that populate an horizontal element (always displayed in the middle container)
     *
     * @return the size of the container
     */
    public int addHorizontalElement(int idImage, String text) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot false, the container supplies layout params for the new item, but the
        // item joins the row only through addView below.
        View element = inflater.inflate(R.layout.bottom_element_horizontal_element, horizontalContainer, false);
        // An image id of 0 or a null text leaves that part of the item as the layout defines it.
        if (idImage != 0) {
            ImageView image = (ImageView) element.findViewById(R.id.bottom_element_horizontal_element_image);
            image.setImageResource(idImage);
        }

        if (text != null) {
            TextView textView = (TextView) element.findViewById(R.id.bottom_element_horizontal_element_text);
            textView.setText(text);
        }
        horizontalContainer.addView(element);

        // The background color is set when an item is added, so a row that never gets items keeps
        // the layout's own background.
        middleContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        // If the top text is already showing, the row gets the same top margin setTopText would
        // give it. Otherwise setTopText sets that margin later, once items exist.
        if (topTextContainer.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) horizontalContainer.getLayoutParams());
            // getDimension returns pixels as a float and the cast truncates it, e.g. 12.6 becomes
            // 12.
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.bottom_element_horizontalcontainer_marginTop), 0, 0);
        }
        // This is the count after adding, for example 1 for the first item, so the count minus one
        // is the index to pass to getTextForElement or getImageForElement.
        return horizontalContainer.getChildCount();
    }

    /**
     * Set the text in the top container, make this containe visible
     */
    public void setTopText(String text) {
        // A null or empty text changes nothing: the margins, the current text and the container's
        // visibility stay as they are, so this method never hides a top text that is already
        // shown.
        if (text != null && !text.isEmpty()) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) middleContainer.getLayoutParams());
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.bottom_element_middlecontainer_marginTop), 0, 0);
            topText.setText(text);

            // The row margin is set here only when items already exist. Items added later get it
            // from addHorizontalElement, because the container is visible from this point on.
            if (horizontalContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams layoutParamsHorizontalContainer = ((LinearLayout.LayoutParams) horizontalContainer.getLayoutParams());
                layoutParamsHorizontalContainer.setMargins(0, (int) getResources().getDimension(R.dimen.bottom_element_horizontalcontainer_marginTop), 0, 0);
            }
            topTextContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Return the text view of the horizontal element at the given index
     */
    public TextView getTextForElement(int index) {
        // Indexes follow the order of insertion. An index outside 0 to count minus one makes
        // getChildAt return null, and this call then throws NullPointerException.
        return (TextView) horizontalContainer.getChildAt(index).findViewById(R.id.bottom_element_horizontal_element_text);
    }


    public ImageView getImageForElement(int index) {
        return (ImageView) horizontalContainer.getChildAt(index).findViewById(R.id.bottom_element_horizontal_element_image);
    }

    /**
     * Set the text displayed in the button displayed in the bottom
     */
    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * Resolves the string resource, then goes through setButtonText(String).
     */
    public void setButtonText(int textId) {
        setButtonText(getResources().getString(textId));
    }

    public void setButtonSpannable(Spannable spannable) {
        // The SPANNABLE buffer type keeps the spans on the stored text.
        button.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    /**
     * The text comes from a string resource id. The button and its spacer are shown together, and
     * nothing in this class hides them again.
     */
    public void addSecondButton(int idString, OnClickListener onClickListener) {
        secondButton.setText(idString);
        secondButton.setOnClickListener(onClickListener);
        secondButton.setVisibility(VISIBLE);
        secondButtonPadding.setVisibility(VISIBLE);
    }

    public void enableButton(boolean val) {
        button.setEnabled(val);
        // The background always follows the enabled state that was just set.
        button.setBackgroundResource(val ? enabledButtonBackground : disabledButtonBackground);
    }

    public void setButtonBackground(int val) {
        // Calls enableButton again with the current state, so an enabled button shows the new
        // drawable immediately.
        enabledButtonBackground = val;
        enableButton(button.isEnabled());
    }

    public boolean isButtonEnabled() {
        return button.isEnabled();
    }

    /**
     * Set disabled Background used when button is disabled
     */
    public void setDisabledButtonBackground(int disabledButtonBackground) {
        // This does not repaint. A button that is already disabled keeps its old background until
        // enableButton runs again.
        this.disabledButtonBackground = disabledButtonBackground;
    }

    public void setSecondButtonBackground(int resourceId) {
        secondButton.setBackgroundResource(resourceId);
    }

    /**
     * @param minHeight min height in pixels
     */
    public void setButtonMinHeight(int minHeight) {
        button.setMinHeight(minHeight);
    }

    public void setButtonTextSize(float sizeInSp) {
        // setTextSize(float) reads the value as sp units.
        button.setTextSize(sizeInSp);
    }

    public void changeFont(String fontFamily, TypeFaceProvider.Type fontType) {
        // Only the main button's typeface changes. The second button and the top text keep theirs.
        button.setTypeface(TypeFaceProvider.getTypeFace(getContext(), fontFamily, fontType));
    }
}
