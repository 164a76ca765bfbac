/*
 * Fills the view with gray_very_light as a bar whose left end is rounded. A circle of radius half
 * the height sits at the left edge, and a rectangle runs from that circle's center to the right
 * edge. The color is read from resources on each draw.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import fr.brinerex.cocutcore.R;

public class BackgroundSemiCircle extends View {

    private Paint paint;
    private Path path;

    public BackgroundSemiCircle(Context context) {
        super(context);
        init();
    }

    public BackgroundSemiCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundSemiCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float halfHeight = height * 0.5f;
        float width = getWidth();
        // With width 300 and height 100, rayon is 50: the circle centered at (50, 50) covers x 0
        // to 100, and the rectangle covers x 50 to 300, so the left end is round and the right end
        // is square.
        float rayon = halfHeight;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_very_light));
        canvas.drawCircle(halfHeight, halfHeight, rayon, paint);
        path.reset();
        path.moveTo(halfHeight, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(halfHeight, height);
        canvas.drawPath(path, paint);
    }
}
