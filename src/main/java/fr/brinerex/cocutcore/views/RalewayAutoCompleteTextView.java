/*
 * An AppCompatAutoCompleteTextView that gets a Raleway typeface from TypeFaceProvider during
 * construction, outside the layout editor. The fontRalewayFamily attribute, read through this
 * view's own styleable, is an index into RalewayFontFamily, and the constant's name is the style.
 * Without an attribute the style is Regular.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import fr.brinerex.cocutcore.R;

/**
 * Class used to display the Raleway fonts
 */
public class RalewayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public RalewayAutoCompleteTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public RalewayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public RalewayAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        String styleFont = "Regular";
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.RalewayAutoCompleteTextView,
                    0, 0);
            try {
                // The index follows the enum's declaration order. For example, 3 selects Bold, and
                // an absent attribute gives 0, which is Regular.
                int index = a.getInt(R.styleable.RalewayAutoCompleteTextView_fontRalewayFamily, 0);
                styleFont = RalewayFontFamily.values()[index].name();
            } catch (Exception e) {
                // An index beyond the enum is caught and logged here, and the view keeps the
                // Regular style.
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        if (styleFont == null || styleFont.isEmpty())
            styleFont = "Regular";

        setTypeface(TypeFaceProvider.getTypeFace(getContext(), styleFont, TypeFaceProvider.Type.RALEWAY));
    }
}
