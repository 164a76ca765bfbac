// Stand-in for material-menu's MaterialMenuDrawable (balysv), written from its callers in MainActivity.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A burger / arrow / X icon drawn as three lines. Each state gives the lines' end points on a
 * 0..1 square; in-between offsets interpolate them, so the icon morphs.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {BURGER, ARROW, X}

    public enum AnimationState {BURGER_ARROW}

    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    // Per state, three lines of {x1, y1, x2, y2}. The arrow points right; it is drawn turned by
    // 180 degrees, so it points left. The X draws its first line twice.
    private static final float[][] BURGER = {{.15f, .25f, .85f, .25f}, {.15f, .5f, .85f, .5f}, {.15f, .75f, .85f, .75f}};
    private static final float[][] ARROW = {{.5f, .2f, .85f, .5f}, {.15f, .5f, .85f, .5f}, {.5f, .8f, .85f, .5f}};
    private static final float[][] X = {{.2f, .2f, .8f, .8f}, {.2f, .2f, .8f, .8f}, {.2f, .8f, .8f, .2f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;
    private float offset = 0f;
    private boolean drawn = true;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        this.size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    /** Shows the given state (at once, without animation). */
    public void animateIconState(IconState state) {
        this.iconState = state;
        this.offset = state == IconState.ARROW ? 1f : 0f;
        invalidateSelf();
    }

    /** 0 is the burger, 1 the arrow, 2 the burger again after a whole turn. */
    public void setTransformationOffset(AnimationState animationState, float offset) {
        this.offset = offset;
        this.iconState = offset == 1f ? IconState.ARROW : IconState.BURGER;
        invalidateSelf();
    }

    public void setVisible(boolean visible) {
        this.drawn = visible;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!drawn) {
            return;
        }
        float[][] from;
        float[][] to;
        float t;
        if (iconState == IconState.X) {
            from = X;
            to = X;
            t = 0;
        } else if (offset <= 1f) {
            from = BURGER;
            to = ARROW;
            t = offset;
        } else {
            from = ARROW;
            to = BURGER;
            t = offset - 1f;
        }
        android.graphics.Rect b = getBounds();
        canvas.save();
        canvas.rotate(180f * offset, b.exactCenterX(), b.exactCenterY());
        for (int i = 0; i < 3; i++) {
            float[] p = new float[4];
            for (int j = 0; j < 4; j++) {
                p[j] = from[i][j] + (to[i][j] - from[i][j]) * t;
            }
            canvas.drawLine(b.left + p[0] * b.width(), b.top + p[1] * b.height(),
                    b.left + p[2] * b.width(), b.top + p[3] * b.height(), paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
