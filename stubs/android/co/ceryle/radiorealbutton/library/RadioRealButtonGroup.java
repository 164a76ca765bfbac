// Stand-in for RadioRealButtonGroup (ceryle), written from its callers (ConnexionFragment, RDVFragment, SelectProductsFragment, ProfilEditFragment).
package co.ceryle.radiorealbutton.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of RadioRealButtons (its children in the layout) of which one is selected. A tap on a
 * button selects it and reports its position; the callers colour the buttons in the listener.
 */
public class RadioRealButtonGroup extends LinearLayout {

    public interface OnClickedButtonPosition {
        void onClickedButtonPosition(int position);
    }

    private OnClickedButtonPosition listener;
    private int position = -1;

    public RadioRealButtonGroup(Context context) {
        super(context);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ArrayList<RadioRealButton> buttons = getRadioRealButtons();
        for (int i = 0; i < buttons.size(); i++) {
            final int index = i;
            buttons.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(index, true);
                }
            });
        }
    }

    public ArrayList<RadioRealButton> getRadioRealButtons() {
        ArrayList<RadioRealButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RadioRealButton) {
                buttons.add((RadioRealButton) getChildAt(i));
            }
        }
        return buttons;
    }

    public void setOnClickedButtonPosition(OnClickedButtonPosition listener) {
        this.listener = listener;
    }

    /** Selects the button at this position; the listener hears of it when notify is true. */
    public void setPosition(int position, boolean notify) {
        this.position = position;
        if (notify && listener != null) {
            listener.onClickedButtonPosition(position);
        }
    }

    public int getPosition() {
        return position;
    }
}
