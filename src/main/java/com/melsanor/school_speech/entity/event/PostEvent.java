/*
 * Carries one post's PostBean, set by the constructor and kept in a public, mutable field.
 */
package com.melsanor.school_speech.entity.event;

import com.melsanor.school_speech.entity.PostDetailEntity;

public class PostEvent {
    public PostDetailEntity.PostBean mPostBean;

    public PostEvent(PostDetailEntity.PostBean mPostBean) {
        this.mPostBean = mPostBean;
    }
}
