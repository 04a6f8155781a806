/*
 * Centered confirm/cancel dialog. newInstance stores the message and labels, onActivityCreated
 * puts them into the two-button layout, and a tap on the left label calls CancelListener while the
 * right label calls ConfirmListener, each followed by dismiss.
 */
package com.melsanor.school_speech.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melsanor.comm_core.base.ClickContract;
import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.R;

public class TwoButtonDialog extends BaseDialogFragment implements ClickContract.OnViewClickListener {

    public interface ConfirmListener{
        void onConfirm();
    }
    public interface CancelListener{
        void onCancel();
    }
    /**
     * Each instance shows the texts its own newInstance was given.
     */
    private String content;

    private String leftText;
    private String rightText;
    ConfirmListener confirmListener;
    CancelListener cancelListener;

    /**
     * Back closes the dialog but a touch outside does not, unlike MessageDialog, so otherwise only
     * the buttons close it.
     */
    public static TwoButtonDialog newInstance(String content,String leftText,String rightText) {

        TwoButtonDialog dialog = new TwoButtonDialog();
        dialog.setBackCancelable(true);
        dialog.setTouchOutsideCancelable(false);
        dialog.setGravity(Gravity.CENTER);
        dialog.leftText = leftText;
        dialog.rightText = rightText;
        dialog.content = content;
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
        TextView leftView = view.findViewById(R.id.tv_left);
        TextView rightView = view.findViewById(R.id.tv_right);
        TextView contentView  = view.findViewById(R.id.tv_content);

        // The texts are set exactly as given, with no substitution for empty values as
        // MessageDialog makes.
        contentView.setText(content);
        leftView.setText(leftText);
        rightView.setText(rightText);

        ClickHelper.bindClick(leftView,this);
        ClickHelper.bindClick(rightView,this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Each listener is optional, and dismiss runs after it whether or
        // not one was set.
        switch (v.getId()) {
            case R.id.tv_left:
                if(null != cancelListener){
                    cancelListener.onCancel();
                }
                this.dismiss();
                break;
            case R.id.tv_right:
                if(null != confirmListener){
                    confirmListener.onConfirm();
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Returns void, so unlike MessageDialog's setters it cannot be chained into show(). Set it on
     * the instance before showing.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
