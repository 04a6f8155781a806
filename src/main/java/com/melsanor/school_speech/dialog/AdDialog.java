/*
 * Centered, cancelable ad popup. newInstance stores the ad in a static field that
 * onActivityCreated reads to load the image. Tapping the image or the detail text dismisses the
 * popup and calls onAdClicked, tapping the close icon dismisses it and calls onAdClosed, and each
 * path logs its own EventTracker event.
 */
package com.melsanor.school_speech.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.AdEntity;
import com.melsanor.school_speech.post.EventTracker;

public class AdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared by every instance and set by newInstance, so an instance shows the ad most recently
     * passed in.
     */
    static AdEntity adEntity;
    private AdDialogListener listener;

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, and the event is logged even when no
        // listener is set.
        dismiss();
        if (listener != null) {
            listener.onAdClicked(this);
        }
        EventTracker.logEventWithUser(getContext(),"ad_details",null);
    }

    public interface AdDialogListener {
        void onAdClosed();
        void onAdClicked(AdDialog adDialog);
    }

    public AdDialog setListener(AdDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public static AdDialog newInstance(AdEntity entity) {
        adEntity = entity;
        AdDialog dialog = new AdDialog();
        dialog.setBackCancelable(true);
        dialog.setTouchOutsideCancelable(true);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 当改变属性的时候变换宽度
        if (getDialog().getWindow() != null) {
            // The window is set to full width and content height.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            //设置窗口的大小
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        getView().findViewById(R.id.tv_ad_dialog_detail).setOnClickListener(this);
        getView().findViewById(R.id.iv_ad_dialog_img).setOnClickListener(this);
        getView().findViewById(R.id.iv_updata_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAdClosed();
                }
                EventTracker.logEventWithUser(getContext(),"ad_close",null);
            }
        });
          // With no ad, a null URL is handed to ImageLoader.
          ImageLoader.loadImage((ImageView) getView().findViewById(R.id.iv_ad_dialog_img),
                  adEntity == null ? null : adEntity.getImg_url(), 6);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad_layout;
    }

}
