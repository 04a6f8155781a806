/*
 * Lets the user choose one reason from a fixed list and submit a report on the item named in the
 * launching intent. The selected flags in reportItems are the only selection state.
 * ReportItemClickListener keeps at most one of those flags set and, depending on whether one is
 * set, either arms the submit button with a request or disarms it. A successful submit shows a
 * toast and closes the screen.
 */
package com.melsanor.school_speech.ui.post

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.rvadapter.CommonAdapter
import com.melsanor.comm_core.rvadapter.SimpleOnItemClickListener
import com.melsanor.comm_core.rvadapter.ViewHolder
import com.melsanor.comm_core.util.DimenUtils
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonEntity
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_speech.R
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : KTActivity(){
    override fun getLayoutId(): Int = R.layout.activity_report

    override fun initData(view: View?, args: Bundle?) {
        rv_report.layoutManager = LinearLayoutManager(this)
        // The adapter and the listener share reportItems, so flags set by the listener are what
        // convert reads on the next redraw.
        val reportAdapter = ReportAdapter(this, reportItems, R.layout.item_report_layout, this)
        reportAdapter.setOnItemClickListener(ReportItemClickListener(reportAdapter, this))
        rv_report.adapter = reportAdapter
    }

    // Fixed order of report reasons, each starting unselected through ReportItem's default; the
    // content string of the chosen item is what gets submitted.
    val reportItems = listOf(
        ReportItem("广告内容"),
        ReportItem("低俗色情"),
        ReportItem("政治内容"),
        ReportItem("标题党、虚假内容"),
        ReportItem("抄袭"),
        ReportItem("其他问题")
    )


    companion object {}


    override fun initListeners() {

    }

    class ReportAdapter(
            context: Context,
            list: List<ReportItem>,
            layoutId: Int,
            private val activity: ReportActivity
    ) : CommonAdapter<ReportItem>(context, list, layoutId) {

        override fun convert(holder: ViewHolder, t: ReportItem) {
            holder.setText(R.id.tv_report_item, t.content)
            if (t.selected) {
                holder.setImageResource(R.id.iv_report_state, R.drawable.ic_report_select)
            } else {
                holder.setImageResource(R.id.iv_report_state, R.drawable.ic_report_none)
            }
        }
    }

    class ReportItemClickListener(
            private val adapter: ReportAdapter,
            private val activity: ReportActivity
    ) : SimpleOnItemClickListener<ReportItem>() {
        override fun onItemClick(parent: ViewGroup, view: View, t: ReportItem, position: Int) {
            // Tapping the selected item clears it, and tapping another moves the selection: with
            // item 2 selected, tapping item 2 leaves none selected, and tapping item 4 leaves only
            // item 4 selected.
            val wasSelected = t.selected
            adapter.data.forEach {
                it.selected = false
            }
            // The toggle reads t's flag from before the loop above reset every flag.
            t.selected = !wasSelected
            if (t.selected) {
                activity.tv_report_post.apply {
                    setBackgroundColor(DimenUtils.getColor(R.color.cl_F5365A))
                    setTextColor(DimenUtils.getColor(R.color.cl_ffffff))
                    // Each new selection replaces the previous click listener, and the content is
                    // read from reportItems when the button is pressed, not captured here.
                    setOnClickListener {
                        activity.requestData(CommonParamsEntity.create()
                                .setMethod("reported.submit")
                                .setParams(CommonParamsEntity.ParamsBean.create()
                                        .setPrimary_id(activity.intent?.getStringExtra("REPORT_ID"))
                                        .setType((activity.intent?.getIntExtra("TYPE", 0)).toString())
                                        .setContent(activity.reportItems.firstOrNull { it.selected }?.content)),
                            object :DefaultModelCallbacks<Any>(){
                                override fun onSuccess(data: Any?) {
                                    (data as CommonEntity?).apply {
                                        ToastUtils.showShort("举报成功")
                                        // Only the success callback closes the screen; other
                                        // outcomes are left to DefaultModelCallbacks.
                                        activity.finish()
                                    }
                                }
                            }
                        )
                    }
                }
            } else {
                // With nothing selected, the button is grey and submits nothing, as at the start.
                activity.tv_report_post.apply {
                    setBackgroundColor(DimenUtils.getColor(R.color.cl_E8E8E8))
                    setTextColor(DimenUtils.getColor(R.color.cl_999999))
                    setOnClickListener(null)
                }
            }
            // Redraws every row so the previously selected item's icon is reset along with the
            // tapped item's icon.
            adapter.notifyDataSetChanged()
        }
    }

}
