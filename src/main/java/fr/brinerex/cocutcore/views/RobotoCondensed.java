/*
 * A TextView that applies a Roboto Condensed typeface from TypeFaceProvider, with the initial
 * style read from the fontRobotoCondensedFamily attribute and changeable later through
 * changeTypeface. The attribute indexes RobotoCondensedFontFamily, and the constant's name is the
 * style string. Construction in the layout editor loads nothing.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.brinerex.cocutcore.R;

public class RobotoCondensed extends TextView {

    public RobotoCondensed(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public RobotoCondensed(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public RobotoCondensed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        // styleFont starts as null. It stays null only when there are no attributes, and the check
        // below then turns it into Regular.
        String styleFont = null;
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.RobotoCondensed,
                    0, 0);
            try {
                // With no catch block, an index past the six constants throws
                // ArrayIndexOutOfBoundsException out of the constructor, after recycle has run in
                // finally. For example, 4 gives Light.
                int index = a.getInt(R.styleable.RobotoCondensed_fontRobotoCondensedFamily, 0);
                styleFont = RobotoCondensedFontFamily.values()[index].name();
            } finally {
                a.recycle();
            }
        }
        if (styleFont == null || styleFont.isEmpty())
            styleFont = "Regular";

        setTypeface(TypeFaceProvider.getTypeFace(getContext(), styleFont, TypeFaceProvider.Type.ROBOTO));
    }

    /**
     * Can be called at any time after construction, and replaces whatever style the attribute
     * chose.
     */
    public void changeTypeface(RobotoCondensedFontFamily fontFamily) {
        // The constant's name is the style. A null fontFamily throws NullPointerException.
        String styleFont = fontFamily.name();
        setTypeface(TypeFaceProvider.getTypeFace(getContext(), styleFont, TypeFaceProvider.Type.ROBOTO));
    }
}
