/*
 * Shows a bottom sheet of share targets and post actions. Each row tap dismisses the sheet, logs
 * an event through EventTracker and calls the matching ShareListener method; share rows also pass
 * a ShareSDK platform name. The factories write the static isOwner and hideButtonBar flags,
 * onActivityCreated reads them to pick the visible rows, and onDismiss sets both back to false.
 * Because every instance shares the flags, what a sheet shows depends on their values when its
 * view is built, not on when it was created.
 */
package com.melsanor.school_speech.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.post.EventTracker;

public class BottomShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Every callback receives the dialog itself. onShare receives the NAME constant of one of the
     * five ShareSDK platform classes imported above.
     */
    public interface ShareListener{

        void onShare(BottomShareDialog dialog,String platformName);
        void onEdit(BottomShareDialog dialog);
        void onDelete(BottomShareDialog dialog);
        void onReport(BottomShareDialog dialog);
    }
    private  ShareListener listener;


    @Override
    public void onClick(View view) {

        // Without a listener, every tap returns here, including the cancel text, and the sheet
        // stays open. setListener has to be called before the sheet is shown.
        if (null == listener) return;

        switch (view.getId()) {
            case R.id.tv_bottom_dialog_cancel:
                dismiss();
                break;
            // Each share row dismisses first and then hands its platform constant to onShare. The
            // order of the log call and the onShare call varies between rows.
            case R.id.ll_weibo:
                dismiss();
                listener.onShare(this,SinaWeibo.NAME);
                EventTracker.logEvent(getView().getContext(),"share_weibo");
                break;
            case R.id.ll_weixin_friend:
                dismiss();
                listener.onShare(this,Wechat.NAME);
                EventTracker.logEvent(getView().getContext(),"share_wechat_friends");
                break;
            case R.id.ll_weixin_pengyouquan:
                dismiss();
                EventTracker.logEvent(getView().getContext(),"share_wechat_momments");
                listener.onShare(this,WechatMoments.NAME);
                break;
            case R.id.ll_weixin_QQzone:
                dismiss();
                EventTracker.logEvent(getView().getContext(),"share_qq_zone");
                listener.onShare(this,QZone.NAME);
                break;
            case R.id.ll_QQ:
                dismiss();
                EventTracker.logEvent(getView().getContext(),"share_qq");
                listener.onShare(this,QQ.NAME);
                break;
            // Delete, edit and report are only clickable when onActivityCreated has left their row
            // visible.
            case R.id.ll_delete:
                dismiss();
                dismiss();
                EventTracker.logEvent(getView().getContext(),"delete_post");
                listener.onDelete(this);
                break;
            // Edit is the only row that calls its listener before dismissing, so onEdit runs while
            // the sheet is still showing.
            case R.id.ll_edit:
                EventTracker.logEvent(getView().getContext(),"edit_post");
                listener.onEdit(this);
                dismiss();
                break;
            case R.id.ll_report:
                dismiss();
                EventTracker.logEvent(getView().getContext(),"report_post");
                listener.onReport(this);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener and returns this, so the call can be chained onto a factory.
     */
    public BottomShareDialog  setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * These flags are static, so all instances share them. The factories write them,
     * onActivityCreated reads them and onDismiss clears them.
     */
    static boolean isOwner;
    static boolean hideButtonBar;

    /**
     * Writes only isOwner. hideButtonBar keeps its current value, which is false once an earlier
     * sheet has been dismissed. The sheet sits at the bottom and closes on back or on a touch
     * outside.
     */
    public static BottomShareDialog newOwnerInstance(boolean owner) {
        isOwner = owner;
        BottomShareDialog dialog = new BottomShareDialog();
        dialog.setBackCancelable(true);
        dialog.setTouchOutsideCancelable(true);
        dialog.setGravity(Gravity.BOTTOM);
        return dialog;
    }


    /**
     * Sets hideButtonBar before delegating, so both flags get written. For example,
     * newInstance(false, true) shows report, hides delete and edit, and hides ll_button.
     */
    public static BottomShareDialog newInstance(boolean isOwner,boolean hideButtonBar) {
        BottomShareDialog.hideButtonBar = hideButtonBar;
        return newOwnerInstance(isOwner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * 设置宽度为屏宽、高度自适应。
         */
        Window window = getDialog().getWindow();
        // The layout settings apply only when the dialog has a window. The click wiring below runs
        // either way.
        if (window != null) {
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;;
            // With adjust-resize, the window shrinks to make room for the soft keyboard instead of
            // being covered by it.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        }


        // Every row gets this dialog as its listener, including rows that are hidden further down.
        getView().findViewById(R.id.tv_bottom_dialog_cancel).setOnClickListener(this);
        getView().findViewById(R.id.ll_weibo ).setOnClickListener(this);
        getView().findViewById(R.id.ll_weixin_friend ).setOnClickListener(this);
        getView().findViewById(R.id.ll_weixin_pengyouquan ).setOnClickListener(this);
        getView().findViewById(R.id.ll_weixin_QQzone ).setOnClickListener(this);
        getView().findViewById(R.id.ll_QQ ).setOnClickListener(this);
        getView().findViewById(R.id.ll_delete ).setOnClickListener(this);
        getView().findViewById(R.id.ll_report ).setOnClickListener(this);
        getView().findViewById(R.id.ll_edit ).setOnClickListener(this);

        // Owners get delete and edit but no report; other users get report only.
        if(isOwner) {
            getView().findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_report).setVisibility(View.GONE);

            getView().findViewById(R.id.v1).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.v2).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.v3).setVisibility(View.VISIBLE);

        } else {
            getView().findViewById(R.id.ll_delete).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_edit).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_report).setVisibility(View.VISIBLE);

            getView().findViewById(R.id.v1).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.v2).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.v3).setVisibility(View.VISIBLE);
            // v4 is set visible only in this branch; for owners it keeps the visibility given in
            // the layout.
            getView().findViewById(R.id.v4).setVisibility(View.VISIBLE);
        }


        // This only ever hides ll_button. When the flag is false, the layout's own visibility
        // applies.
        if(hideButtonBar){
            getView().findViewById(R.id.ll_button).setVisibility(View.GONE);
        }

    }

    /**
     * Clearing the flags here means a later sheet built with newOwnerInstance alone shows the
     * button bar.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isOwner = false;
        hideButtonBar = false;
    }
}
