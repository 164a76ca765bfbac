/*
 * Draws a filled bar with one rounded end: a circle whose diameter equals the view height, plus a
 * rectangle covering the rest of the width. XML attributes pick which end is rounded and the fill
 * colour. init builds the path and paint once, and onDraw recomputes the shape from the current
 * size on every draw.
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

public class SemiCircle extends View {
    /**
     * Reused across draws, so it is reset before each new outline is built.
     */
    private Path path;
    private Paint paint;
    private int color;
    /**
     * True rounds the left end and false rounds the right end. It keeps this default when no
     * attributes are given.
     */
    private boolean left = true;

    public SemiCircle(Context context) {
        super(context);
        init(null);
    }

    public SemiCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SemiCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Allocates the drawing objects here so onDraw creates nothing per frame. It then reads
     * attributes when there are any.
     */
    private void init(AttributeSet attrs) {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Without attributes, left stays true and color stays 0, which is a fully transparent
        // color, so nothing visible is drawn.
        if (attrs != null) {
            final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SemiCircle, 0, 0);
            try {
                left = typedArray.getBoolean(R.styleable.SemiCircle_Left, true);
                // This colour resource applies only when attributes exist but omit the colour.
                color = typedArray.getColor(R.styleable.SemiCircle_Color, ContextCompat.getColor(getContext(), R.color.gray_very_light));
            } finally {
                // Runs in finally so the array is handed back even if a read throws.
                typedArray.recycle();
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size is read on each draw, so resizing changes the shape without extra work.
        final float height = getHeight();
        float semiheight = height * 0.5f;
        final float width = getWidth();
        paint.setColor(color);
        // Left case: for width 200 and height 40, the circle is centred at (20,20) with radius 20,
        // and the rectangle spans x 20 to 200.
        if (left) {
            canvas.drawCircle(semiheight, semiheight, semiheight, paint);
            // Without reset, outlines from earlier draws would pile up in the reused path.
            path.reset();
            path.moveTo(semiheight, 0);
            path.lineTo(width, 0);
            path.lineTo(width, height);
            // The contour is left open, but the FILL style closes it when filling.
            path.lineTo(semiheight, height);
        } else {
            // Right case: for width 200 and height 40, the circle is centred at (180,20), and the
            // rectangle spans x 0 to 180.
            canvas.drawCircle(width - semiheight, semiheight, semiheight, paint);
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(width - semiheight, 0);
            path.lineTo(width - semiheight, height);
            path.lineTo(0, height);
        }
        // Both parts use one paint, so where the rectangle overlaps half the circle no seam shows.
        canvas.drawPath(path, paint);
    }
}
