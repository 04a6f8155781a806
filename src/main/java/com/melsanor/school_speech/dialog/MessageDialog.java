/*
 * Shows a message and two button labels in a centered dialog that closes on back or on a touch
 * outside. The factory stores the texts in fields, and onActivityCreated copies them into the
 * views. The chained setters attach callbacks. They are read only when a tap arrives, so they can
 * be set at any point before a tap. A tap on either button runs its callbacks and then dismisses.
 */
package com.melsanor.school_speech.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melsanor.comm_core.base.ClickContract;
import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.comm_core.util.DimenUtils;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.R;

/**
 * Centered two-button prompt; each instance shows the texts its own newInstance call was
 * given.
 */
public class MessageDialog extends BaseDialogFragment implements ClickContract.OnViewClickListener {

    /**
     * These single-method interfaces let a caller give one lambda per button to the chained
     * setters.
     */
    public interface LeftListener{
        void onLeft();
    }
    public interface RightListener{
        void onRight();
    }
    public interface ButtonListener{
        void onLeftClick();
        void onRightClick();
    }
    private String content;
    private String leftText;
    private String rightText;

    private TextView contentView;
    private TextView leftView;
    private TextView rightView;
    private ButtonListener buttonListener;
    private LeftListener leftListener;
    private RightListener rightListener;

    /**
     * The texts are kept on this instance until onActivityCreated reads them. The dialog is
     * centered and closes on back or on a touch outside.
     */
    public static MessageDialog newInstance(String content, String leftText, String rightText) {

        MessageDialog dialog = new MessageDialog();
        dialog.setBackCancelable(true);
        dialog.setTouchOutsideCancelable(true);
        dialog.setGravity(Gravity.CENTER);
        dialog.content = content;
        dialog.leftText = leftText;
        dialog.rightText = rightText;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_two_button_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        contentView = view.findViewById(R.id.tv_content);
        leftView = view.findViewById(R.id.tv_left);
        rightView = view.findViewById(R.id.tv_right);

        // Empty or null texts are shown as an empty string.
        contentView.setText(DimenUtils.isNotEmpty(content) ? content :"" );
        leftView.setText(DimenUtils.isNotEmpty(leftText) ? leftText :"" );
        rightView.setText(DimenUtils.isNotEmpty(rightText) ? rightText :"" );

        // Only these two views are bound, so onClick always receives one of them.
        ClickHelper.bindClick(leftView,this);
        ClickHelper.bindClick(rightView,this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set above. For each button,
        // buttonListener runs first when set, then the single-button listener.
        if (leftView == v) {
            if(buttonListener != null){
                buttonListener.onLeftClick();
            }
            if(leftListener != null){
                leftListener.onLeft();
            }
        } else if (rightView == v) {
            if(buttonListener != null){
                buttonListener.onRightClick();
            }
            if(rightListener != null){
                rightListener.onRight();
            }
        }
        // Dismiss runs after the callbacks, so a callback still sees this dialog showing.
        dismiss();
    }

    /**
     * Returns this so calls can chain into show(), as in
     * newInstance(...).setLeftListener(...).show(...).
     */
    public MessageDialog setLeftListener(LeftListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public MessageDialog setRightListener(RightListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }
}
