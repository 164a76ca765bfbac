/*
 * Fills a white bar whose top corners are rounded. Circles of radius equal to the full height are
 * centered on the bottom edge, one at each end, and a rectangle joins their centers. Only the part
 * of each circle above that edge falls within the view, giving half-discs.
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

public class BackgroundTwoCircles extends View {

    private Paint paint;
    private Path path;

    public BackgroundTwoCircles(Context context) {
        super(context);
        init();
    }

    public BackgroundTwoCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundTwoCircles(Context context, AttributeSet attrs, int defStyle) {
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
        float width = getWidth();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // With width 500 and height 100, the circles center at (100, 100) and (400, 100), and the
        // rectangle spans x 100 to 400. The half-discs reach from x 0 to 200 and from 300 to 500.
        canvas.drawCircle(height, height, height, paint);
        canvas.drawCircle(width - height, height, height, paint);
        path.reset();
        path.moveTo(height, 0);
        path.lineTo(width - height, 0);
        path.lineTo(width - height, height);
        path.lineTo(height, height);
        canvas.drawPath(path, paint);
    }
}
