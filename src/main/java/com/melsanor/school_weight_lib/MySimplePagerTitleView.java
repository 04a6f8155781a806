/*
 * Draws a single-line tab title for a MagicIndicator navigator. It swaps text color and background
 * on selection and reports the bounds of its drawn text. The navigator calls onSelected and
 * onDeselected as the page changes, and the getContent methods let an indicator be sized to the
 * text rather than the whole tab. Both colors start as 0, which setTextColor applies as fully
 * transparent text, until the setters are called.
 */
package com.melsanor.school_weight_lib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class MySimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    protected int selectedColor;
    protected int normalColor;

    public MySimplePagerTitleView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // 10dp on each side, converted to pixels for the screen density, keeps neighbouring titles
        // apart; long titles stay on one line and end in an ellipsis.
        int padding = UIUtil.dip2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Applies the selected color and background; onDeselected reverses both, with resource 0
     * clearing the background.
     */
    @Override public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setBackgroundResource(R.drawable.shape_page_title);
    }

    @Override public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setBackgroundResource(0);
    }

    /**
     * Both progress callbacks are empty, so the color changes only when onSelected or
     * onDeselected fires, with no gradual transition.
     */
    @Override public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    /**
     * Centres the measured text width inside the view and adds getLeft(), giving a parent-relative
     * x. For example, left 100, width 80 and text 40 wide give 120 here and 160 from
     * getContentRight.
     */
    @Override public int getContentLeft() {
        Rect rect = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
        int contentWidth = rect.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override public int getContentTop() {
        // Height comes from font metrics (bottom minus top) rather than the string's own bounds,
        // so it is the same for any text. For example, a view height of 40 and a metric height of
        // 20 give top 10 and bottom 30. Unlike the horizontal methods, no getTop() offset is
        // added.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override public int getContentRight() {
        Rect rect = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
        int contentWidth = rect.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
}
