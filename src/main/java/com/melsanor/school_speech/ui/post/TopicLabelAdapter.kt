/*
 * Binds each selected label to a row that shows its title in a stroke style; PostActivity builds
 * it over TopicSelection.selectedLabels.
 */
package com.melsanor.school_speech.ui.post

import android.content.Context
import android.widget.TextView
import com.melsanor.comm_core.rvadapter.CommonAdapter
import com.melsanor.comm_core.rvadapter.ViewHolder
import com.melsanor.comm_core.util.TextStyleUtil
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.LableEntity

class TopicLabelAdapter(context: Context?,
    list: MutableList<LableEntity.LabelListBean.SonLabelListBean>?, layoutId: Int) :
    CommonAdapter<LableEntity.LabelListBean.SonLabelListBean>(context, list, layoutId) {
    override fun convert(holder: ViewHolder,
        t: LableEntity.LabelListBean.SonLabelListBean) {
        holder.getView<TextView>(R.id.tv_item_table).apply {
            text = t.title
            // The value 16 and two colour resources are passed straight to
            // TextStyleUtil.setStrokeStyle, and both colour arguments use the same resource.
            TextStyleUtil.setStrokeStyle(this,
                16,
                R.color.cl_F5365A,
                R.color.cl_F5365A)
        }
    }
}
