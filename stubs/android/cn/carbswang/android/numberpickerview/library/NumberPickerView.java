// Stand-in for NumberPickerView (carbswang), written from its callers in DateSelectorFragment and CreateRDVDateSelectorDialogFragment.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A column of three texts: the previous value, the value (bold) and the next value. Tapping the
 * previous or next text moves to it and reports the change; values show through the displayed
 * values when set (index value - min), else as numbers.
 */
public class NumberPickerView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final TextView previous, current, next;
    private String[] displayedValues;
    private int minValue = 0, maxValue = 0, value = 0;
    private boolean wrap;
    private OnValueChangeListener listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        previous = addText(-1);
        current = addText(0);
        next = addText(1);
        current.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        previous.setAlpha(0.4f);
        next.setAlpha(0.4f);
        refresh();
    }

    private TextView addText(final int step) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 8, 0, 8);
        if (step != 0) {
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int target = step(step);
                    if (target != value) {
                        int old = value;
                        value = target;
                        refresh();
                        if (listener != null) {
                            listener.onValueChange(NumberPickerView.this, old, value);
                        }
                    }
                }
            });
        }
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** The value one step away, wrapping round when asked, else held at the limits. */
    private int step(int step) {
        int target = value + step;
        if (target > maxValue) {
            return wrap ? minValue : maxValue;
        }
        if (target < minValue) {
            return wrap ? maxValue : minValue;
        }
        return target;
    }

    private String display(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    private void refresh() {
        int before = step(-1), after = step(1);
        previous.setText(before != value ? display(before) : "");
        current.setText(display(value));
        next.setText(after != value ? display(after) : "");
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        refresh();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /** Sets the value (held within min and max) without reporting it. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        refresh();
    }

    public int getValue() {
        return value;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        this.wrap = wrap;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
