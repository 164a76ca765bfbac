// Stand-in for android-toggle-switch's BaseToggleSwitch (belka), written from its caller in CompanyFragmentPortfolio.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of labels (android:entries in the layout) of which one is checked, the first at start.
 * A tap on a label checks it and reports (position, true).
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    /**
     * These colours are fixed, whereas the library takes its checked and unchecked background and
     * text colours from layout attributes.
     */
    private static final int CHECKED = 0xFF3F51B5, UNCHECKED = 0xFFEEEEEE;

    private OnToggleSwitchChangeListener listener;
    private int checked = 0;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence[] labels = null;
        if (attrs != null) {
            // Labels come from android:entries here, whereas the library reads them from its own
            // textToggle attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            labels = a.getTextArray(0);
            a.recycle();
        }
        for (int i = 0; labels != null && i < labels.length; i++) {
            final int position = i;
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 12, 24, 12);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = position;
                    refresh();
                    if (listener != null) {
                        listener.onToggleSwitchChangeListener(position, true);
                    }
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setBackgroundColor(i == checked ? CHECKED : UNCHECKED);
            label.setTextColor(i == checked ? 0xFFFFFFFF : 0xFF616161);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
