// Stand-in for Android-Image-Cropper's CropImageView (theartofdev), written from its caller BrinerexActivity.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an image with its crop window (in image pixels) and, when asked, the thirds inside it. */
public class CropImageView extends ImageView {

    /**
     * Only ON is declared in this stub, while the library's Guidelines also offers OFF and
     * ON_TOUCH.
     */
    public enum Guidelines {ON}

    private final Paint paint = new Paint();
    private RectF cropWindow;
    private Guidelines guidelines;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
    }

    void setCropWindow(RectF cropWindow, Guidelines guidelines) {
        this.cropWindow = cropWindow;
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropWindow == null) {
            return;
        }
        RectF r = new RectF(cropWindow);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }
}
