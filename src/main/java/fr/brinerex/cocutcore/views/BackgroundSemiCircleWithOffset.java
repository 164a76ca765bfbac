/*
 * Draws the same rounded-left gray bar as a half-height circle plus a rectangle. The bottom-right
 * corner is pulled left by offset, which makes the right edge slant. offset is read once as pixels
 * from the dp12 dimension.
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

public class BackgroundSemiCircleWithOffset extends View {

    private Paint paint;
    private Path path;
    private float offset;

    public BackgroundSemiCircleWithOffset(Context context) {
        super(context);
        init();
    }

    public BackgroundSemiCircleWithOffset(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundSemiCircleWithOffset(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        offset = getResources().getDimension(R.dimen.dp12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float halfHeight = height * 0.5f;
        float width = getWidth();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_very_light));
        canvas.drawCircle(halfHeight, halfHeight, halfHeight, paint);
        path.reset();
        path.moveTo(halfHeight, 0);
        path.lineTo(width, 0);
        // With width 300 and offset 24, the top edge ends at x 300 and the bottom edge at x 276,
        // so the right side slopes inward going down.
        path.lineTo(width - offset, height);
        path.lineTo(halfHeight, height);
        canvas.drawPath(path, paint);
    }
}
