/*
 * Holds the file_id and file_url of an upload, with getters that turn null into "".
 */
package com.melsanor.school_speech.entity;

public class UploadEntity {

    public String file_id;
    public String file_url;

    public String getFile_id() {
        return file_id == null ? "" : file_id;
    }

    public String getFile_url() {
        return file_url == null ? "" : file_url;
    }

}
