/*
 * Process-wide store of the loaded label groups and the picked labels, shared across visits to the
 * topic screen until clear() empties both.
 */
package com.melsanor.school_speech.ui.post

import com.melsanor.school_speech.entity.LableEntity

/**
 * 存储当前选择话题
 */
object  TopicSelection{
    var labels:MutableList<LableEntity.LabelListBean> = ArrayList()
    val selectedLabels:MutableList<LableEntity.LabelListBean.SonLabelListBean> = ArrayList()

    fun clear(){
        selectedLabels.clear()
        labels.clear()
    }

}
