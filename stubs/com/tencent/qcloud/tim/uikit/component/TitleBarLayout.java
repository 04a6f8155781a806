// Stand-in for Tencent TUIKit (as modified for this app): the chat screen's title bar: a back button, the title
// with the member count after it, and a right icon.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {

    private final TextView leftTitle;
    private final TextView middleTitle;
    private final ImageView rightIcon;
    private String title = "";
    private long memberNum = -1;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        leftTitle = new TextView(context);
        leftTitle.setText("返回");
        leftTitle.setTextColor(Color.parseColor("#333333"));
        leftTitle.setPadding(pad, pad, pad, pad);
        middleTitle = new TextView(context);
        middleTitle.setTextColor(Color.parseColor("#333333"));
        middleTitle.setTextSize(17);
        middleTitle.setGravity(Gravity.CENTER);
        middleTitle.setSingleLine();
        rightIcon = new ImageView(context);
        rightIcon.setPadding(pad, pad, pad, pad);
        addView(leftTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        addView(middleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightIcon, new LayoutParams(dp(48), dp(48)));
    }

    @Override
    public void setTitle(String title, POSITION position) {
        // A title given for POSITION.RIGHT is dropped here, while TUIKit's own title bar shows it
        // as the right-hand text.
        if (position == POSITION.LEFT) {
            leftTitle.setText(title);
        } else if (position == POSITION.MIDDLE) {
            this.title = title == null ? "" : title;
            showTitle();
        }
    }

    /** The group's member count, shown after the middle title. */
    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
        showTitle();
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    @Override
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    @Override
    public void setOnLeftClickListener(OnClickListener listener) {
        leftTitle.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    private void showTitle() {
        middleTitle.setText(memberNum >= 0 ? title + "(" + memberNum + ")" : title);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
