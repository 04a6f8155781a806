/*
 * Reuses TopicSquareActivity's paged loading, resume refresh and item-click flow unchanged,
 * swapping in SelectTopicAdapter rows and its own screen layout.
 */
package com.melsanor.school_speech.ui.topic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.ui.topic.adapter.SelectTopicAdapter;

public class SelectTopicActivity extends TopicSquareActivity {

    @Override public BaseQuickAdapter createAdapter() {
        return new SelectTopicAdapter();
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_select_topic;
    }
}
