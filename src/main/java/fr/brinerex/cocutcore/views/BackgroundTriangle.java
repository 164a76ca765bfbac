/*
 * Fills the view in red, except for a strip of height triangleBase along the bottom. That strip
 * holds only a downward-pointing triangle centered horizontally, with its tip touching the bottom
 * edge. triangleBase is read once in pixels from resources.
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

public class BackgroundTriangle extends View {

    private Paint paint;
    private Path path;
    private float triangleBase;

    public BackgroundTriangle(Context context) {
        super(context);
        init();
    }

    public BackgroundTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        triangleBase = getResources().getDimension(R.dimen.triangle_base);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();

        paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        path.reset();
        // The outline goes clockwise: down the left side, along the strip's top to the triangle,
        // down to the tip, back up, and over to the right side. For example, width 200, height 100
        // and triangleBase 20 give a rectangle down to y 80 and a triangle from x 80 to 120 with
        // its tip at (100, 100).
        path.moveTo(0f, 0f);
        path.lineTo(0f, height - triangleBase);
        path.lineTo(width * 0.5f - triangleBase, height - triangleBase);
        path.lineTo(width * 0.5f, height);
        path.lineTo(width * 0.5f + triangleBase, height - triangleBase);
        path.lineTo(width, height - triangleBase);
        path.lineTo(width, 0f);
        path.lineTo(0f, 0f);
        canvas.drawPath(path, paint);
    }
}
