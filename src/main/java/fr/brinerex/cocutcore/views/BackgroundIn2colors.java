/*
 * Paints the view's top half in one color and its bottom half in another. It reuses one Paint and
 * one Path on every draw. The colors default to gray_very_light and white, and the FirstColor and
 * SecondColor XML attributes can replace them. For example, a height of 200 fills rows 0 to 100
 * with firstColor and 100 to 200 with secondColor.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import fr.brinerex.cocutcore.R;

public class BackgroundIn2colors extends View {

    private int firstColor;
    private int secondColor;
    private Paint paint;
    private Path path;

    public BackgroundIn2colors(Context context) {
        super(context);
        init(null);
    }

    public BackgroundIn2colors(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BackgroundIn2colors(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The single-argument constructor passes null, so that view keeps the default colors set just
     * below.
     */
    private void init(AttributeSet attrs) {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        firstColor = ContextCompat.getColor(getContext(), R.color.gray_very_light);
        secondColor = ContextCompat.getColor(getContext(), R.color.white);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BackgroundIn2colors, 0, 0);
            try {
                // Each getColor falls back to the same default when its attribute is absent from
                // the XML.
                firstColor = a.getColor(R.styleable.BackgroundIn2colors_FirstColor, ContextCompat.getColor(getContext(), R.color.gray_very_light));
                secondColor = a.getColor(R.styleable.BackgroundIn2colors_SecondColor, ContextCompat.getColor(getContext(), R.color.white));
            } finally {
                // A TypedArray must be recycled after use; doing it in finally also covers a
                // failed read.
                a.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float halfHeight = height * 0.5f;
        float width = getWidth();

        paint.setColor(firstColor);
        // The path is reset before each shape, so the second fill does not also redraw the first
        // rectangle in the new color.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, halfHeight);
        path.lineTo(0, halfHeight);
        canvas.drawPath(path, paint);

        paint.setColor(secondColor);
        path.reset();
        path.moveTo(0, halfHeight);
        path.lineTo(width, halfHeight);
        path.lineTo(width, height);
        path.lineTo(0, height);
        canvas.drawPath(path, paint);
    }
}
