/*
 * Update prompt that downloads a new APK with Aria and installs it. newInstance copies the
 * description, version, forced flag, URL and a target path into static fields. onActivityCreated
 * fills the view from them, registers with Aria, and registers a receiver for Aria task
 * broadcasts. The action button stops, resumes or creates the download, and the receiver turns
 * broadcasts into button text and progress. On completion it installs the file only when
 * isUpdateDownload accepts it, then dismisses, and onDismiss unregisters both the receiver and
 * Aria.
 */
package com.melsanor.school_speech.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.listener.ISchedulers;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.melsanor.comm_core.base.ClickContract;
import com.melsanor.comm_core.helper.BaseDialogFragment;
import com.melsanor.comm_core.util.click.ClickHelper;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.AppUpdataEntity;

import java.io.File;
import java.io.IOException;

public class UpdateDialog extends BaseDialogFragment implements ClickContract.OnViewClickListener {

    /**
     * 下载地址
     */
    static String downloadUrl = "";
    /**
     * apk保存位置
     */
    static String apkPath;
    private TextView statusText;
    private ProgressBar progressBar;
    static String description = "";
    private static String versionName = "";
    /**
     * Static fields written by newInstance and read by the created instance.
     */
    static boolean forceUpdate = false;


    public static UpdateDialog newInstance(AppUpdataEntity entity) {
        UpdateDialog dialog = new UpdateDialog();

        description = entity.upgraded.desc;
        forceUpdate = entity.upgraded.is_forced == 1;
        versionName = entity.upgraded.version;
        if (!StringUtils.isEmpty(entity.upgraded.download_url))
            downloadUrl = entity.upgraded.download_url;

        // For version "2.1" the path is the app's external download directory plus
        // /version2.1APP.apk.
        apkPath = PathUtils.getExternalAppDownloadPath() + File.separator + "version" + entity.upgraded.version + "APP" + ".apk";

        // Back never cancels the dialog. A forced update also ignores outside touches and hides
        // the close icon, so the download is the only way out.
        if (forceUpdate) {
            dialog.setBackCancelable(false);
            dialog.setTouchOutsideCancelable(false);
        } else {
            dialog.setBackCancelable(false);
            dialog.setTouchOutsideCancelable(true);
        }

        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView content = getView().findViewById(R.id.tv_updata_content);
        statusText = getView().findViewById(R.id.tv_updata_now);
        View cancel = getView().findViewById(R.id.iv_updata_cancel);
        progressBar = getView().findViewById(R.id.pb_app_updata);

        if (!TextUtils.isEmpty(description)) {
            content.setText(description);
        }

        if (forceUpdate) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        TextView tvVersion=getView().findViewById(R.id.tv_app_updata_v);
        tvVersion.setText(versionName);

        ClickHelper.bindClick(statusText, this);
        ClickHelper.bindClick(cancel, this);

        Aria.download(this).register();
        Aria.upload(this);

        // Task state arrives in ARIA_TASK_INFO_ACTION broadcasts; the receiver is registered on
        // the activity and removed in onDismiss.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(ISchedulers.ARIA_TASK_INFO_ACTION));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_updata_layout;
    }

    @Override
    public void onClick(View v) {
        // Only the action text toggles the download; the other bound view, the close icon,
        // dismisses the dialog.
        switch (v.getId()) {
            case R.id.tv_updata_now:
                toggleDownload();

                break;

            default:
                dismiss();

                break;
        }
    }

    private void toggleDownload() {
        // A running task for downloadUrl is stopped, a task in any other state is resumed, and
        // with no task a new one is created that writes to apkPath.
        DownloadEntity task = Aria.download(this).getFirstDownloadEntity(downloadUrl);
        if (task != null && task.getState() == IEntity.STATE_RUNNING) {
            Aria.download(this).load(task.getId()).stop();

        } else if (task != null) {
            Aria.download(this).load(task.getId()).resume();
        } else {
            Aria.download(this)
                    .load(downloadUrl)
                    .setFilePath(apkPath, true)
                    .create();
        }
    }


    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ISchedulers.ARIA_TASK_INFO_ACTION)) {
                DownloadEntity entity = intent.getParcelableExtra(ISchedulers.TASK_ENTITY);
                int state = intent.getIntExtra(ISchedulers.TASK_STATE, -1);
                // Start and resume show the progress bar with pause text, and stop switches the
                // text to continue.
                if (state == ISchedulers.START || state == ISchedulers.RESUME) {

                    progressBar.setVisibility(View.VISIBLE);

                    statusText.setText("暂停下载");
                } else if (state == ISchedulers.STOP) {

                    statusText.setText("继续下载");

                } else if (state == ISchedulers.RUNNING) {

                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // The percent defaults to -1 when the broadcast carries none.
                    progressBar.setProgress(intent.getIntExtra(ISchedulers.TASK_PERCENT, -1));

                } else if (state == ISchedulers.COMPLETE) {

                    // The dialog is dismissed on completion even when the file is not installed.
                    if (isUpdateDownload(entity)) {
                        AppUtils.installApp(entity.getFilePath());
                    }

                    dismiss();

                }
            }

        }
    };

    /**
     * Accepts a finished download only if it is for downloadUrl, the stored task for that URL is
     * complete, and the file's canonical path lies inside apkPath's directory. With apkPath
     * /d/version2APP.apk, the file /d/version2APP.apk passes, while /d/../x.apk resolves to /x.apk
     * and fails. The appended separator also rejects a sibling directory such as /dx.
     */
    private boolean isUpdateDownload(DownloadEntity entity) {
        if (entity == null || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(apkPath)
                || TextUtils.isEmpty(entity.getFilePath()) || !downloadUrl.equals(entity.getUrl())) {
            return false;
        }
        DownloadEntity task = Aria.download(this).getFirstDownloadEntity(downloadUrl);
        if (task == null || task.getState() != IEntity.STATE_COMPLETE) {
            return false;
        }
        File apkDir = new File(apkPath).getParentFile();
        if (apkDir == null) {
            return false;
        }
        try {
            String target = new File(entity.getFilePath()).getCanonicalPath();
            return target.startsWith(apkDir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // If the path cannot be resolved, the file is rejected.
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registrations in onActivityCreated, so broadcasts stop reaching a
        // dismissed dialog.
        getActivity().unregisterReceiver(downloadReceiver);
        Aria.download(this).unRegister();
    }
}
