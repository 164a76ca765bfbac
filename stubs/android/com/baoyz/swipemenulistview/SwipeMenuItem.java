// Stand-in for SwipeMenuListView's SwipeMenuItem (baoyz), written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One button of a swipe menu: background, width, icon and title, all given as resources. */
public class SwipeMenuItem {
    private final Context context;
    /**
     * Only resource ids are kept here; the library's item also takes a Drawable for background and
     * icon and a String for title, which this stub has no setters for.
     */
    private int background, width, icon, title, titleColor, titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        this.background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setTitle(int resId) {
        this.title = resId;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    View createView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        if (icon != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(icon);
            view.addView(image);
        }
        if (title != 0) {
            TextView text = new TextView(context);
            text.setText(title);
            text.setTextColor(titleColor);
            if (titleSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            view.addView(text);
        }
        return view;
    }
}
