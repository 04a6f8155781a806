package com.melsanor.school_weight_lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The folding text view under the name the group-info and topic layouts use: MyTextView folds it.
 */
public class ExpandableTextView extends MyTextView {

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
