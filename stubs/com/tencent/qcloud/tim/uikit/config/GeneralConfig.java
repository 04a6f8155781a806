// Stand-in for Tencent TUIKit: the general settings (where the kit keeps its files).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {

    private String appCacheDir = "";

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public void setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
    }
}
