package com.melsanor.school_speech.ui.im;

import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The TUIKit configuration the chat room is initialised with: the kit keeps its files in the app's cache.
 */
public class ImInitConfig {

    public TUIKitConfigs build() {
        GeneralConfig generalConfig = new GeneralConfig();
        generalConfig.setAppCacheDir(Utils.getApp().getCacheDir().getPath());
        return TUIKitConfigs.getConfigs().setGeneralConfig(generalConfig);
    }
}
