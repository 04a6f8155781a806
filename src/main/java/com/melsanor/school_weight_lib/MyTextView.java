/*
 * Shows text folded to a fixed number of lines with a clickable expand label, and lets the user
 * toggle between the folded and full text. setText records the caller's text in sourceText and
 * clears drawn. The next onDraw then calls refreshText, which measures candidate strings with
 * StaticLayout at the view's width and installs the chosen version through setUpdateText. The
 * updating flag stops that internal setText from overwriting sourceText. toggleSpan flips the
 * state and invalidates so onDraw rebuilds the text. Text that begins with a hashtag gets the tag
 * colored.
 */
package com.melsanor.school_weight_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：自定文本
 */
public class MyTextView extends AppCompatTextView {
    private static String ellipsisText = "...";
    private static String collapseText = "收缩";
    /**
     * These labels are static, so setUnfoldText changes the expand label for every MyTextView in
     * the process.
     */
    private static String expandText = "查看全文";
    private String sourceText;
    private FoldStateListener foldListener;

    // 是否折叠
    private boolean folded = true;
    /**
     * folded stays true until the first click. After that, expanded alone chooses between the full
     * text with the collapse label and the folded text with the expand label.
     */
    private boolean expanded = false;

    // 是否已刷新文本
    private boolean drawn = false;

    // 是否正在内部更新文本
    private boolean updating = false;

    // 折叠行数
    private int foldLine = 7;

    // 超链接颜色
    private int linkColor = Color.parseColor("#4A90E2");

    /**
     * Copies of the values passed to setLineSpacing, so createLayout measures with the same
     * spacing the view draws with.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface FoldStateListener {
        void onFoldStateChanged(boolean folded);
    }

    /**
     * 设置折叠行数
     *
     * @param foldLine foldLine
     */
    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
    }

    /**
     * 设置末尾折叠文字
     *
     * @param unfoldText unfoldText
     */
    public void setUnfoldText(String unfoldText) {
        expandText = unfoldText;
    }

    /**
     * 设置折叠文字点击监听
     *
     * @param foldListener foldListener
     */
    public void setFolderSpanClickListener(FoldStateListener foldListener) {
        this.foldListener = foldListener;
    }

    @Override public void setText(CharSequence text, TextView.BufferType type) {
        // An external call always resets sourceText and forces a refresh. During an internal
        // update (updating true), the source is kept unless it is still empty.
        if (TextUtils.isEmpty(sourceText) || !updating) {
            drawn = false;
            sourceText = String.valueOf(text);
        }
        super.setText(text, type);
    }

    @Override public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Refreshing inside onDraw means the view has been laid out, so getWidth() gives the width
        // that the StaticLayout measurements need.
        if (!drawn) {
            refreshText();
        }
        super.onDraw(canvas);
        // drawn is set after super.onDraw so the refresh runs once per new text. updating is
        // cleared only after the internally set text has been drawn.
        drawn = true;
        updating = false;
    }

    /**
     * 刷新文本
     */
    private void refreshText() {
        SpannableString displayText;
        String currentText = sourceText;
        if (folded) {
            displayText = buildExpandSpan(currentText);
        } else {
            if (expanded) {
                displayText = buildCollapseSpan(currentText);
            } else {
                displayText = buildExpandSpan(currentText);
            }
        }
        setUpdateText(displayText);
        // LinkMovementMethod routes touches to toggleSpan; without it the label would not respond
        // to clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 更新单前文本
     * @param displayText displayText
     */
    private void setUpdateText(CharSequence displayText) {
        // Set before setText so the overridden setText leaves sourceText untouched.
        updating = true;
        if (displayText.toString().startsWith("#")) {
            Spannable spanText = new SpannableString(displayText);
            // Colors from the first character through the second '#', inclusive. For "#Trip#
            // hello" the second hash is at index 5, so the span ends at 6 and covers "#Trip#".
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#F5365A")), 0,
                indexOfSecondHash(displayText.toString()) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spanText);
        } else {
            setText(displayText);
        }
    }

    /**
     * 展开/收缩文字的点击样式，点击时切换展开状态
     */
    private ClickableSpan toggleSpan = new ClickableSpan() {
        @Override public void onClick(View widget) {
            if (foldListener != null) {
                // The listener receives expanded as it was before the toggle, so the first click
                // reports false even though the text is about to expand.
                foldListener.onFoldStateChanged(expanded);
            }
            // folded is cleared for good here, so from now on expanded decides which version
            // refreshText builds. drawn=false plus invalidate makes the next onDraw rebuild the
            // text.
            folded = false;
            expanded = !expanded;
            drawn = false;
            invalidate();
        }

        @Override public void updateDrawState(TextPaint ds) {
            // A linkColor of 0 falls back to the paint's default link color. super is not called,
            // so the label is drawn without an underline.
            if (linkColor != 0) {
                ds.setColor(linkColor);
            } else {
                ds.setColor(ds.linkColor);
            }
        }
    };

    /**
     * 创建当前文字扩展组件
     *
     * @param sourceText 源文本
     */
    private SpannableString buildExpandSpan(String sourceText) {
        String finalSourceText = sourceText + expandText;
        Layout layout;
        layout = createLayout(finalSourceText);
        int lineCount = layout.getLineCount();
        // If the text plus the expand label fits within foldLine lines, the plain text is returned
        // with no label at all.
        if (lineCount <= foldLine) {
            return new SpannableString(sourceText);
        }
        SpannableString displaySpannable;
        String truncationText = truncateForFold(sourceText);
        // The span covers only the trailing expand label; with a 4-character label on a
        // 120-character result, it runs from 116 to 120.
        int spanStart = truncationText.length() - expandText.length();
        int spanEnd = truncationText.length();
        displaySpannable = new SpannableString(truncationText);
        displaySpannable.setSpan(toggleSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return displaySpannable;
    }

    /**
     * 创建当前文字收缩组件
     *
     * @param sourceText 源文本
     */
    private SpannableString buildCollapseSpan(String sourceText) {
        String finalSourceText = sourceText + collapseText;
        Layout layout = createLayout(finalSourceText);
        int lineCount = layout.getLineCount();
        // Same fit test with the collapse label. Short text gets no label; longer text is shown in
        // full with the label appended and made clickable.
        if (lineCount <= foldLine) {
            return new SpannableString(sourceText);
        }
        SpannableString displaySpannable;
        int spanStart = finalSourceText.length() - collapseText.length();
        int spanEnd = finalSourceText.length();
        displaySpannable = new SpannableString(finalSourceText);
        displaySpannable.setSpan(toggleSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return displaySpannable;
    }

    /**
     * 逐步截短文字，直到加上省略号和展开文字后不超过折叠行数
     *
     * @param source 现有的文字
     */
    private String truncateForFold(String source) {
        String sourceText = source + ellipsisText + expandText;
        Layout layout;
        layout = createLayout(sourceText);

        int lineCount = layout.getLineCount();
        if (lineCount > foldLine) {
            // Lines count from 0, so getLineEnd(foldLine) is the end of the first line past the
            // limit. The source is cut there, minus one more character, and the check repeats.
            // With foldLine 7 and an end offset of 300 on a 320-character source, the next attempt
            // uses 299 characters.
            int end = layout.getLineEnd(foldLine);
            if (source.length() < end) {
                end = source.length();
            }
            String truncated = source.substring(0, end - 1);
            return truncateForFold(truncated);
        }
        // The returned string already ends with the ellipsis and the expand label, which
        // buildExpandSpan relies on when placing its span.
        return sourceText;
    }

    /**
     * 创建本文组件 - 目的显示 查看全文
     * @param displayText 现有文字
     */
    private Layout createLayout(String displayText) {
        // The width excludes horizontal padding, matching the area the TextView wraps text in;
        // includepad false adds no extra top or bottom padding.
        return new StaticLayout(displayText, getPaint(),
            getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, false);
    }

    /**
     * 寻找第二个"#"出现的位置
     */
    public int indexOfSecondHash(String source) {
        // With fewer than two "#" there is no second one, and -1 is returned.
        int times = 0;
        Pattern p = Pattern.compile("#");
        Matcher m = p.matcher(source);
        // Counting stops at the second match so m.start() still points at it; for example, "#a#b#"
        // returns 2.
        while (m.find()) {
            times++;
            if (times == 2) {
                break;
            }
        }
        return times == 2 ? m.start() : -1;
    }
}
