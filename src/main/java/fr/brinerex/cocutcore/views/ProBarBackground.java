/*
 * A View that paints a blue fill over its whole area, then red shapes at the left and right edges.
 * Each red shape is a rectangle that ends in a circle whose diameter equals the height, so the
 * inner ends are round. Each onDraw recomputes the shapes from the current size into one reused
 * Path and Paint.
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

public class ProBarBackground extends View {

    private Paint paint;
    private Path path;
    private float empty;

    public ProBarBackground(Context context) {
        super(context);
        init();
    }

    public ProBarBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProBarBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        empty = getResources().getDimension(R.dimen.empty_pro_background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float quarterWidth = w * 0.25f;
        // Worked example for 400 by 40: quarterWidth is 100 and halfHeight is 20. The left
        // rectangle spans x 0 to 80 and its circle is centred at 80. The right circle is centred
        // at 320, and the right rectangle runs from 320 to 400.
        float halfHeight = h * 0.5f;

        // The whole canvas is flooded first so that the red shapes are drawn over it.
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.blue));

        // circle
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        // The centre lies on the rectangle's inner edge, so the circle's outer half rounds off the
        // end, reaching the quarter mark.
        canvas.drawCircle(quarterWidth - halfHeight, halfHeight, halfHeight, paint);

        // rectangle
        path.reset();

        path.moveTo(0, 0);
        path.lineTo(quarterWidth - halfHeight, 0);
        path.lineTo(quarterWidth - halfHeight, h);
        path.lineTo(0, h);
        path.lineTo(0, 0);

        canvas.drawPath(path, paint);

        // circle
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        // Mirror of the left side: the centre sits halfHeight inward from the three-quarter mark.
        canvas.drawCircle(w - quarterWidth + halfHeight, halfHeight, halfHeight, paint);

        // rectangle
        path.reset();

        path.moveTo(w - quarterWidth + halfHeight, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(w - quarterWidth + halfHeight, h);
        path.lineTo(w - quarterWidth + halfHeight, 0);

        canvas.drawPath(path, paint);
    }
}
