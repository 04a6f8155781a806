/*
 * Opens the picture selector's full-screen preview on the current top activity, starting at the
 * given position in data. It uses the app's preview style and Glide for loading.
 */
package com.melsanor.school_speech.post;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.school_speech.R;
import com.xueh.picselect.lib.PicSelector;
import com.xueh.picselect.lib.engine.GlideEngine;
import com.xueh.picselect.lib.entity.LocalMedia;

import java.util.List;

public class PicturePreviewHelper {

    public static void openPreview(int position,List<LocalMedia> data) {
        PicSelector.create(ActivityUtils.getTopActivity())
                .themeStyle(R.style.pic_default_style)// xml设置主题
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position ,data);
    }
}
