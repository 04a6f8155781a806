package com.melsanor.school_common_lib.entity.params;

/**
 * One uploaded picture of a post, sent inside ParamsBean.files.
 */
public class PostEntity {
    public String file_id;
    public String width;
    public String height;
}
