/*
 * Fills a gray_very_light pill shape that spans the view. It uses two circles of radius half the
 * height, centered on the middle line at each end, and a rectangle between their centers.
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

public class BackgroundTwoSemiCircles extends View {

    private Paint paint;
    private Path path;

    public BackgroundTwoSemiCircles(Context context) {
        super(context);
        init();
    }

    public BackgroundTwoSemiCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundTwoSemiCircles(Context context, AttributeSet attrs, int defStyle) {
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
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_very_light));
        // With width 300 and height 100, the circles center at (50, 50) and (250, 50) with radius
        // 50. The rectangle spans x 50 to 250, so both ends come out fully round.
        canvas.drawCircle(halfHeight, halfHeight, halfHeight, paint);
        canvas.drawCircle(width - halfHeight, halfHeight, halfHeight, paint);
        path.reset();
        path.moveTo(halfHeight, 0);
        path.lineTo(width - halfHeight, 0);
        path.lineTo(width - halfHeight, height);
        path.lineTo(halfHeight, height);
        path.lineTo(halfHeight, 0);
        canvas.drawPath(path, paint);
    }
}
