// Stand-in for input-mask's MaskedTextChangedListener (redmadrobot), written from its callers in FinalizeJobPaiementFragment.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Formats an EditText by a mask such as "[0000] [0000]" or "[00]/[00]": each character inside
 * brackets is a slot for one digit, the characters outside are written in between. After each
 * change the field shows the digits typed placed in the mask (extra digits dropped), and the value
 * listener hears whether every slot is filled and the digits kept (the extracted value). With
 * autocomplete, the characters that follow the last digit typed up to the next slot are written
 * at once while typing (not while deleting).
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private final String format;
    private final boolean autocomplete;
    private final EditText field;
    private final TextWatcher listener;
    private final ValueListener valueListener;
    private boolean deleting;
    private boolean busy;

    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field,
                                     TextWatcher listener, ValueListener valueListener) {
        this.format = format;
        this.autocomplete = autocomplete;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
    }

    /** The mask without its brackets, e.g. "0000 0000 0000 0000". */
    public String placeholder() {
        return format.replace("[", "").replace("]", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = count > after;
        if (listener != null) {
            listener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (busy) {
            return;
        }
        apply(s.toString(), autocomplete && !deleting);
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && autocomplete) {
            apply(field.getText().toString(), true);
        }
    }

    private void apply(String text, boolean complete) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder shown = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean inSlot = false;
        int used = 0;
        boolean filled = true;
        for (char c : format.toCharArray()) {
            if (c == '[' || c == ']') {
                inSlot = c == '[';
            } else if (inSlot) {
                if (used == digits.length()) {
                    filled = false;
                    break;
                }
                shown.append(digits.charAt(used));
                value.append(digits.charAt(used++));
            } else if (used < digits.length() || complete && used > 0) {
                shown.append(c);
            }
        }
        if (!shown.toString().equals(text)) {
            busy = true;
            field.setText(shown);
            field.setSelection(shown.length());
            busy = false;
        }
        valueListener.onTextChanged(filled, value.toString());
    }
}
