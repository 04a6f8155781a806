/*
 * Formats phone-number input as the user types, so the field shows the number as groups of 3, 4
 * and 4 digits while getTextEx returns just the digits. One TextWatcher added in the constructor
 * does the formatting and passes events on to the optional OnXTextChangeListener. afterTextChanged
 * rewrites the text whenever it differs from format(), which fires the watcher again. The
 * formatting flag and the formatted-only check in onTextChanged keep the outside listener to
 * events about the text in its separated form.
 */
package com.melsanor.school_weight_lib;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A phone number input that shows the number as "xxx xxxx xxxx" (13 characters for 11 digits).
 * getTextEx gives the digits without the separators.
 */
public class XEditText extends AppCompatEditText {

    /**
     * Digits beyond this count are cut off, so the formatted text is at most 13 characters.
     */
    private static final int MAX_DIGITS = 11;

    private OnXTextChangeListener xTextChangeListener;
    /**
     * Set only around the rewrite in afterTextChanged, so beforeTextChanged calls caused by that
     * rewrite are not passed on.
     */
    private boolean formatting;

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The watcher rewrites the same Editable it observes, so every rewrite runs this watcher
        // again for the already formatted text.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting && xTextChangeListener != null) {
                    xTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text in its final, separated form is passed on.
                if (xTextChangeListener != null && s.toString().equals(format(s))) {
                    // For typed "1380" the text is not yet "138 0", so nothing is reported until
                    // the rewrite produces the formatted text.
                    xTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-digits are dropped and the separators are placed again, so edits in the
                // middle and pasted text end up in the same shape.
                String formatted = format(s);
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    // The replace runs the watcher again, and the nested afterTextChanged finds
                    // the text formatted and notifies the listener.
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    // Moves the cursor to the end, since the new length differs from what the user
                    // typed.
                    setSelection(s.length());
                } else if (xTextChangeListener != null) {
                    xTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    /** Digits only, at most 11, with a space after the 3rd and the 7th. */
    static String format(CharSequence text) {
        // Strips every non-digit, including old separators, so the spaces are always recomputed
        // from the digits alone.
        String digits = text.toString().replaceAll("\\D", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // The space goes before the fourth and eighth digits, so "13800138000" becomes "138
            // 0013 8000" and "13800" becomes "138 00".
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.xTextChangeListener = listener;
    }

    /** The number without separators. */
    public String getTextEx() {
        // A null Editable gives "", and only spaces are removed, which are the only separators
        // format adds.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
