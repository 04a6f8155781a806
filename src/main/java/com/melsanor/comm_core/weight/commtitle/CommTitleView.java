/*
 * Builds the title bar from a bundled layout, reads its text and style from XML attributes,
 * applies one TitleBarStyle to all three children, and forwards taps on those children to a single
 * replaceable listener. The style is applied once, in the constructor; setTitle and the getters
 * work on the same children afterwards.
 */
package com.melsanor.comm_core.weight.commtitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.comm_core.R;
import com.melsanor.comm_core.weight.commtitle.style.DarkTitleBarStyle;
import com.melsanor.comm_core.weight.commtitle.style.LightTitleBarStyle;

/**
 * The screens' title bar: a back button, a centred title and an optional right text, styled by
 * a TitleBarStyle (barStyle light, the default, or dark). Taps go to the listener last set.
 */
public class CommTitleView extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private TitleBarListenerAdapter listener;

    public CommTitleView(Context context) {
        this(context, null);
    }

    public CommTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this FrameLayout, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.comm_title_view, this, true);
        leftView = findViewById(R.id.comm_title_left);
        titleView = findViewById(R.id.comm_title_title);
        rightView = findViewById(R.id.comm_title_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommTitleView);
        // Only the value 1 selects dark; 0, a missing attribute or any other value gives light.
        boolean dark = a.getInt(R.styleable.CommTitleView_barStyle, 0) == 1;
        titleView.setText(a.getText(R.styleable.CommTitleView_barTitle));
        rightView.setText(a.getText(R.styleable.CommTitleView_barRightText));
        // The TypedArray must be recycled once read; the style is applied after the texts, and it
        // sets colours and sizes but never text.
        a.recycle();
        applyStyle(dark ? new DarkTitleBarStyle(context) : new LightTitleBarStyle(context));

        // The lambdas read the field at tap time, so a listener set later still receives taps, and
        // taps before one is set are ignored.
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    private void applyStyle(TitleBarStyle style) {
        setBackground(style.getBackground());
        setMinimumHeight(style.getBarHeight());
        leftView.setImageDrawable(style.getBackIcon());
        leftView.setBackground(style.getItemBackground());
        titleView.setTextColor(style.getTitleColor());
        // Style sizes are already pixels, so COMPLEX_UNIT_PX stops them being scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
        rightView.setTextColor(style.getTitleColor());
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getMenuTextSize());
        rightView.setBackground(style.getMenuBackground());
    }

    /**
     * Replaces the listener set before.
     */
    public void setOnTitleBarListener(TitleBarListenerAdapter listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public ImageView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
