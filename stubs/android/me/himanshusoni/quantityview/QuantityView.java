// Stand-in for QuantityView (himanshusoni), written from its caller in SelectProductsFragment.
package me.himanshusoni.quantityview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity between 0 and its maximum, shown between its own "-" and "+" buttons (children 0
 * and 2; the count is child 1). The buttons change it by one and report it as not programmatic;
 * at a limit they report onLimitReached instead. setQuantity reports the new quantity as
 * programmatic.
 */
public class QuantityView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private final TextView quantityText;
    private int quantity = 0;
    private int maxQuantity = Integer.MAX_VALUE;
    private OnQuantityChangeListener listener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton("-", -1);
        quantityText = new TextView(context);
        quantityText.setGravity(Gravity.CENTER);
        quantityText.setPadding(16, 0, 16, 0);
        addView(quantityText);
        addButton("+", 1);
        quantityText.setText(String.valueOf(quantity));
    }

    private void addButton(String label, final int step) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 8, 24, 8);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int target = quantity + step;
                if (target < 0 || target > maxQuantity) {
                    if (listener != null) {
                        listener.onLimitReached();
                    }
                } else {
                    change(target, false);
                }
            }
        });
        addView(button);
    }

    private void change(int newQuantity, boolean programmatically) {
        quantity = newQuantity;
        quantityText.setText(String.valueOf(quantity));
        if (listener != null) {
            listener.onQuantityChanged(quantity, programmatically);
        }
    }

    /**
     * This stub stores and reports any value unchecked, even one below 0 or above the maximum,
     * whereas the library's setQuantity keeps the quantity within its limits.
     */
    public void setQuantity(int quantity) {
        change(quantity, true);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setQuantityClickListener(OnClickListener listener) {
        quantityText.setOnClickListener(listener);
    }

    public void setQuantityTextColorRes(int colorRes) {
        quantityText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }
}
