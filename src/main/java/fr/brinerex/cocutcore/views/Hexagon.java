/*
 * A View that fills an elongated hexagon in the light gray color: a band whose left and right ends
 * come to points at mid-height. Each onDraw rebuilds the outline from the current size into one
 * Path that is reused between draws.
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

public class Hexagon extends View {
    private Path path;
    private Paint paint;

    public Hexagon(Context context) {
        super(context);
        init();
    }

    public Hexagon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Hexagon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_light));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Each point sticks out by half the height, so the slanted edges sit at 45 degrees. For
        // example, a 200 by 40 view puts the vertices at x 0, 20, 180 and 200.
        float halfHeight = 0.5f * h;
        float w = getWidth();

        path.reset();
        path.moveTo(0, halfHeight);
        path.lineTo(halfHeight, 0);
        path.lineTo(w - halfHeight, 0);
        path.lineTo(w, halfHeight);
        path.lineTo(w - halfHeight, h);
        path.lineTo(halfHeight, h);
        path.lineTo(0, halfHeight);

        canvas.drawPath(path, paint);
    }
}
