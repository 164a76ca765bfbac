/*
 * A TextView that does not draw its text the normal way. Instead it writes the text in blue, at a
 * size from a dimen resource, along a circle whose radius also comes from a dimen resource. The
 * circle's centre is at half the view's width and 0.9 radius above its top edge, so only a lower
 * arc crosses the view. onDraw calls init each time, rebuilding the Path and Paint with the
 * current width.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.brinerex.cocutcore.R;

/**
 * Text view drawing its text along a circle
 */
public class RoundedTextView extends TextView {

    /**
     * Read once in each constructor, so it is fixed before init first builds the circle.
     */
    private final float radius;

    private Path circle;
    private Paint tPaint;

    public RoundedTextView(Context context) {
        super(context);

        radius = getResources().getDimension(R.dimen.radius_rounded_textview);

        init();
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        radius = getResources().getDimension(R.dimen.radius_rounded_textview);

        init();
    }

    public RoundedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        radius = getResources().getDimension(R.dimen.radius_rounded_textview);

        init();
    }

    private void init() {
        circle = new Path();
        // During construction getWidth() is still 0, so this first circle is centred at x 0. The
        // call from onDraw rebuilds it at the laid-out width, and the integer division rounds
        // down, so a width of 301 gives 150.
        circle.addCircle(getWidth() / 2 , 0 - radius * 0.9f, radius, Path.Direction.CCW);

        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        tPaint.setTextSize(getResources().getDimension(R.dimen.sp20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        init();
        // The horizontal offset is three quarters of the circumference minus half the text width,
        // which centres the text on the point three quarters of the way along the path. For
        // example, a radius of 100 gives about 471.2 minus half the measured width. Super's onDraw
        // is not called, so only this drawing appears.
        canvas.drawTextOnPath(getText().toString(), circle, (float) (2 * radius * Math.PI * 0.75) - tPaint.measureText(getText().toString()) * 0.5f, 0, tPaint);
    }
}
