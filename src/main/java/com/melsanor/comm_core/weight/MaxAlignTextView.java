/*
 * Wraps text itself and draws it one character at a time. onMeasure lets the base class set the
 * width, then layoutLines splits the text at newlines and wrapLine breaks each paragraph by
 * measured width into lines, capped at maxLines with a trailing ellipsis. onDraw spreads each line
 * across the content width with equal gaps between characters. The exception is the last line of
 * each paragraph, kept in justifiedLines, which keeps natural spacing and is shifted according to
 * align. Height follows the line count, so lines must be rebuilt before the height is set.
 */
package com.melsanor.comm_core.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.melsanor.comm_core.R;

import java.util.ArrayList;
import java.util.List;

public class MaxAlignTextView extends AppCompatTextView {

    private List<String> lines = new ArrayList<String>();  //多行文字，每行存放一段
    private List<Integer> justifiedLines = new ArrayList<Integer>();   //哪些行需要两端都靠齐
    private int maxLines = Integer.MAX_VALUE;   //最大可展示行数

    private Alignment align = Alignment.ALIGN_LEFT;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public MaxAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(false);//禁用文本选择功能
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxAlignTextView);
        //获取最大行数，MAX_VALUE 表示支持最大数据量
        maxLines = attributes.getInteger(R.styleable.MaxAlignTextView_maxl, Integer.MAX_VALUE);
        this.lineSpacingMultiplier = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "lineSpacingMultiplier", 1.0f);
        attributes.recycle();
        TypedArray spacing = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.lineSpacingExtra});
        this.lineSpacingExtra = spacing.getDimensionPixelSize(0, 0);
        spacing.recycle();
    }

    public MaxAlignTextView(Context context) {
        super(context);
        setTextIsSelectable(false);//禁用文本选择功能
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // layoutLines must run after super.onMeasure, because wrapLine reads getMeasuredWidth to
        // get the line width.
        layoutLines();
        if (mode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), height);
        } else {
            // Example: 3 lines at line height 40 with 10 px top and bottom padding give 140; under
            // AT_MOST 100 the height becomes 100.
            int h = lines.size() * getLineHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(getMeasuredWidth(), Math.min(height, h));
            } else {
                setMeasuredDimension(getMeasuredWidth(), h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());//设置文字颜色
        paint.drawableState = getDrawableState();

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textBaseY = getTextSize() - (fm.bottom - fm.descent + fm.ascent - fm.top);
        //未设置 0x1000 标志位时，基线向下偏移半个剩余高度
        if ((getGravity() & 0x1000) == 0) {
            float textY = (getTextSize() - textBaseY) / 2;
            textBaseY = textBaseY + textY;
        }

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;

        for (int i = 0; i < lines.size(); i++) {
            float x = paddingLeft;
            float y = textBaseY + getLineHeight() * i;
            String line = lines.get(i);
            float w = paint.measureText(line);
            float spareWidth = contentWidth - w;
            // Example: content width 200 and a 4-character line measuring 170 leave 30 px, so each
            // of the 3 gaps gets 10 px and the last character ends at the right edge.
            float perWidth = spareWidth / (line.length() - 1);  //每个字符之间留下的空间
            //段落最后一行不拉伸字符间距，按对齐方式偏移
            if (justifiedLines.contains(i)) {
                // Example: a 170 px paragraph-final line in 200 px is moved 15 px for center and
                // 30 px for right, with no added gaps.
                perWidth = 0;
                if (align == Alignment.ALIGN_CENTER) {
                    x += spareWidth / 2;
                } else if (align == Alignment.ALIGN_RIGHT) {
                    x += spareWidth;
                }
            }
            //逐个字符绘制
            for (int j = 0; j < line.length(); j++) {
                // Each character is placed at the measured width of the text before it plus j
                // gaps.
                String subString = line.substring(0, j);
                float prefixWidth = paint.measureText(subString);
                float gapsWidth = j * perWidth;
                String uchar = line.substring(j, j + 1);
                canvas.drawText(uchar, x + gapsWidth + prefixWidth, y + paddingTop, paint);
            }
        }
    }

    String lastText;

    /**
     * 设置左右对齐，居中，居右
     */
    public void setAlign(Alignment align) {
        this.align = align;
        // Only the drawing offsets depend on align, so a redraw is enough and line breaks stay as
        // they are.
        invalidate();
    }

    /**
     * 布局行
     */
    private void layoutLines() {

        String text = getText().toString();
        if (text.equals(lastText)) return;

        TextPaint paint = getPaint();
        lines.clear();
        justifiedLines.clear();
        // Each newline-separated piece is wrapped as its own paragraph, and both lists are rebuilt
        // from empty on every call.
        String[] paraArr = text.split("\\n");
        for (int i = 0; i < paraArr.length; i++) {
            String para = paraArr[i];
            wrapLine(paint, para);
        }
    }

    /**
     * 解析一行
     */
    private void wrapLine(Paint paint, String para) {
        if (para.length() == 0) {
            // An empty paragraph still takes one line of height, and it returns before being
            // recorded in justifiedLines.
            lines.add("\n");
            return;
        }
        //获取文字行的绘制宽度，需要减去边距
        int lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StringBuilder lineBuffer = new StringBuilder();
        int start = 0;
        //判断最后一行条件，判断是否是最后一行：行数超过最大可展示数，如果行数最大则获取最后一行内容留出画笔画省略号的位置然后在设置省略号
        for (int index = 0; index < para.length(); index++) {
            // Once maxLines lines exist, the last line loses up to three characters and gets "..."
            // (for example "abcdef" becomes "abc..."), and the rest of the paragraph is dropped.
            if (lines.size() >= maxLines) {
                String line = lines.get(maxLines - 1);
                paint.measureText("...");
                lines.remove(maxLines - 1);
                lines.add(line.substring(0, Math.max(0, line.length() - 3)) + "...");
                break;
            }
            String tmp = para.substring(start, index + 1);
            //测量当前文本宽度，一旦文本宽度大于画布宽度，则开始新的一行绘制，同时下一个字符则开始下一行内容
            // A line always keeps its first character, even one wider than the line.
            if (paint.measureText(tmp) > lineWidth && lineBuffer.length() > 0) {
                lines.add(lineBuffer.toString());
                lineBuffer = new StringBuilder();
                start = index;
                // Example with 30 px characters and a 100 px width: "abc" fills 90 px and "abcd"
                // measures 120, so "abc" is pushed and index steps back so "d" starts the next
                // line.
                index--;
            } else {
                lineBuffer.append(para.charAt(index));
            }
        }
        //添加到最后一行
        if (lineBuffer.length() > 0 && lines.size() < maxLines) {
            lines.add(lineBuffer.toString());
        }
        //保存最后一行索引，便于绘制是左对齐还是右对齐
        justifiedLines.add(lines.size() - 1);
    }


    public enum Alignment {
        ALIGN_LEFT,
        ALIGN_CENTER,
        ALIGN_RIGHT,

    }

}
