/*
 * Builds a four-digit code entry in code: a row of framed TextViews sits under a transparent
 * EditText of the same height that takes the keystrokes. After each edit, a watcher copies the
 * typed digits into the boxes in order and tells the listener whether all four are present.
 * getEditContent reads the code back, and clearContent empties it, which refreshes the boxes
 * through the same watcher.
 */
package com.melsanor.school_weight_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS code input: one box per digit over a hidden input field. When every box is filled the
 * listener hears onInputComplete.
 */
public class SecurityCodeView extends FrameLayout {

    /**
     * Sets the number of boxes, the input length limit and the completion check together.
     */
    private static final int CODE_LENGTH = 4;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputStateChanged(boolean isInputComplete);
    }

    public SecurityCodeView(Context context) {
        // Delegates so both constructors build the same view.
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are dp values multiplied by density; for example, 48 dp is 144 px at density
        // 3.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) density, Color.parseColor("#C6C6C6"));
            frame.setCornerRadius(4 * density);
            box.setBackground(frame);
            // Zero width with weight 1 gives the boxes equal shares of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        // Added first, so the EditText added afterwards lies on top and receives the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input longer than four characters, pasted text included, is cut to four.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background, with no cursor, hide the field, so only the boxes show
        // the digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Box i shows character i or nothing, so deleting clears boxes from the right;
                    // for example, "12" fills boxes 0 and 1 and empties 2 and 3.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                boolean complete = s.length() == CODE_LENGTH;
                // With no listener set, only the boxes update.
                if (inputCompleteListener != null) {
                    // Reported on every change, true or false. onInputComplete follows only when
                    // four digits are present, and it fires again after any edit that leaves four.
                    inputCompleteListener.onInputStateChanged(complete);
                    if (complete) {
                        inputCompleteListener.onInputComplete();
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * Returns what is typed so far, which may be shorter than four digits.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    public void clearContent() {
        // The change goes through the watcher, so the boxes clear and the listener hears false.
        editText.setText("");
    }
}
