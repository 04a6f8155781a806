/*
 * Holds an update-check result: int flags for upgrading and forcing, plus the version, download
 * link, description and image.
 */
package com.melsanor.school_speech.entity;

public class AppUpdataEntity {


    public UpgradedBean upgraded;

    public static class UpgradedBean {
        public int is_upgraded;
        public int is_forced;
        public String version;
        public String download_url;
        public String desc;
        public String img_url;
    }
}
