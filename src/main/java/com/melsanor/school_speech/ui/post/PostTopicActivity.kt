/*
 * Lets the user pick up to five topic labels from label groups loaded from the server. Both the
 * groups and the picks are kept in the TopicSelection singleton, so they last beyond this screen.
 * initData sets up a four-column grid of picked labels and a vertical list of groups, and each
 * group row holds its own four-column grid of child labels. onPostInit fetches the groups only
 * while TopicSelection.labels is empty. Every tap in either list edits
 * TopicSelection.selectedLabels and then redraws both lists, because each bind reads that shared
 * list rather than any state kept in an adapter.
 */
package com.melsanor.school_speech.ui.post

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.ViewUtils
import com.melsanor.comm_core.rvadapter.CommonAdapter
import com.melsanor.comm_core.rvadapter.SimpleOnItemClickListener
import com.melsanor.comm_core.rvadapter.ViewHolder
import com.melsanor.comm_core.util.TextStyleUtil
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter
import com.melsanor.intl.greapp.base.KTActivity
import com.melsanor.school_common_lib.DefaultModelCallbacks
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.LableEntity
import com.xueh.picselect.lib.decoration.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_post_topic.*

class PostTopicActivity : KTActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_post_topic
    }

    // The top grid shows the chosen labels and the bottom list shows the label groups. Both read
    // from the shared TopicSelection state.
    override fun initData(view: View?, args: Bundle?) {
        // Uses the same four columns and spacing as each group's child grid.
        rv_my_topic.layoutManager = GridLayoutManager(ViewUtils.getApplication(), 4)
        rv_my_topic.addItemDecoration(GridSpacingItemDecoration(4, 8, false))
        // Tapping a chip in the top grid removes that label through SelectedLabelRemoveListener.
        val selectedAdapter = SelectedLabelAdapter(this, TopicSelection.selectedLabels, R.layout.item_post_content_table, this)
        selectedAdapter.setOnItemClickListener(SelectedLabelRemoveListener(selectedAdapter, this))
        rv_my_topic.adapter = selectedAdapter
        // Picks made on an earlier visit are still held in TopicSelection, so they show again when
        // the screen reopens.
        if (!TopicSelection.selectedLabels.isEmpty()){
            (rv_my_topic.adapter as CommonAdapter<LableEntity.LabelListBean.SonLabelListBean>).setData(TopicSelection.selectedLabels)
        }
        rv_select_topic.layoutManager = LinearLayoutManager(this)
        // The group adapter starts on TopicSelection.labels, which is empty on first entry until
        // the request in onPostInit fills it.
        rv_select_topic.adapter = LabelGroupAdapter(this, TopicSelection.labels, R.layout.item_posttopic_layout, this)
    }

    override fun onPostInit() {
        super.onPostInit()
        // The groups are fetched only while the singleton holds none, so a later visit reuses the
        // cached groups unless TopicSelection.clear() has emptied them.
        if (TopicSelection.labels.isEmpty()){
            requestData(CommonParamsEntity.create()
                    .setMethod("label.list")
                    .setParams(CommonParamsEntity.ParamsBean.create()
                            .setType("1")),
                    object : DefaultModelCallbacks<Any>(){
                        // The result is cast straight to LableEntity; its label_list replaces the
                        // cached groups and is pushed into the group adapter.
                        override fun onSuccess(data: Any?) {
                            (data as LableEntity).let {
                                TopicSelection.labels = it.label_list
                                (rv_select_topic.adapter as CommonAdapter<LableEntity.LabelListBean>).setData(it.label_list)
                            }
                        }
                    })
        }
    }

    override fun initListeners() {
        commtitle.setOnTitleBarListener(object : TitleBarListenerAdapter(){
            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                finish()
            }

            // Every tap already writes its label into TopicSelection, so closing from either side
            // needs no result handed back.
            override fun onRightClick(v: View?) {
                finish()
            }
        })
    }

    class LabelGroupAdapter(
            context: Context,
            list: MutableList<LableEntity.LabelListBean>,
            layoutId: Int,
            private val activity: PostTopicActivity) :
            CommonAdapter<LableEntity.LabelListBean>(context, list, layoutId){

        /**
         * Runs on every bind of a group row, including the rebinds after each tap's
         * notifyDataSetChanged, and rebuilds that row's child grid each time.
         */
        override fun convert(holder: ViewHolder, label: LableEntity.LabelListBean) {
            holder.setText(R.id.tv_post_topic_title, label.title)
            val rvChild = holder.getView<RecyclerView>(R.id.rv_post_topic_child)
            rvChild.adapter?.notifyDataSetChanged()
            rvChild.layoutManager = GridLayoutManager(ViewUtils.getApplication(),4)
            // Row views are recycled, so the decoration is added only on the first bind; adding it
            // on every bind would stack the spacing.
            if (rvChild.itemDecorationCount==0){
                rvChild.addItemDecoration(GridSpacingItemDecoration(4, 8, false))
            }
            // A fresh child adapter on each bind ties its data and click listener to the group now
            // shown in this recycled row, not to one shown there before.
            val childAdapter = object : CommonAdapter<LableEntity.LabelListBean.SonLabelListBean>(ViewUtils.getApplication(), label.son_label_list, R.layout.item_post_content_table) {
                override fun convert(holder: ViewHolder, t: LableEntity.LabelListBean.SonLabelListBean) {
                    var tvLabel = holder.getView<TextView>(R.id.tv_item_table)
                    tvLabel.text = t.title
                    // isCheck is recomputed from selectedLabels on each bind, so the flag always
                    // follows the shared selection. contains() compares with equals().
                    if (TopicSelection.selectedLabels.contains(t)) {
                        t.isCheck = true
                        TextStyleUtil.setStrokeStyle(tvLabel, 16,R.color.cl_F5365A, R.color.cl_F5365A)
                    } else {
                        t.isCheck = false
                        TextStyleUtil.setSolidStyle(tvLabel, 16,R.color.cl_F4F4F4, R.color.cl_666666)
                    }

                }

            }
            childAdapter.setOnItemClickListener(object : SimpleOnItemClickListener<LableEntity.LabelListBean.SonLabelListBean>() {
                override fun onItemClick(parent: ViewGroup?, view: View, t: LableEntity.LabelListBean.SonLabelListBean, position: Int) {
                    // The checked branch comes first, so a label can still be removed when 5 are
                    // already selected.
                    if (t.isCheck) {
                        TopicSelection.selectedLabels.remove(t)
                    } else {
                        // At most 5 labels: the sixth add is refused with a toast, and nothing is
                        // redrawn.
                        if (TopicSelection.selectedLabels.size==5){
                            ToastUtils.showShort("最多可以添加5个标签！")
                            return
                        }
                        TopicSelection.selectedLabels.add(t)
                    }
                    // Both lists redraw: the top grid shows the new selection, and rebinding the
                    // groups recomputes isCheck and the highlight of every child.
                    activity.rv_my_topic.adapter?.notifyDataSetChanged()
                    activity.rv_select_topic.adapter?.notifyDataSetChanged()
                }
            })
            rvChild.adapter = childAdapter
        }
    }


    // Shows only the chosen labels, always in the filled highlight style.
    class SelectedLabelAdapter(
            context: Context,
            list: MutableList<LableEntity.LabelListBean.SonLabelListBean>,
            layoutId: Int,
            private val activity: PostTopicActivity
    ) : CommonAdapter<LableEntity.LabelListBean.SonLabelListBean>(context, list, layoutId) {

        override fun convert(holder: ViewHolder, t: LableEntity.LabelListBean.SonLabelListBean) {
            var tvLabel = holder.getView<TextView>(R.id.tv_item_table)
            tvLabel.text = t.title
            TextStyleUtil.setSolidStyle(tvLabel, 16,R.color.cl_F5365A, R.color.cl_ffffff)

        }

    }
    class SelectedLabelRemoveListener(
            private val selectedAdapter:SelectedLabelAdapter,
            private val activity: PostTopicActivity):SimpleOnItemClickListener<LableEntity.LabelListBean.SonLabelListBean>(){
        /**
         * Removing from the shared list and redrawing the group list clears that label's highlight
         * below.
         */
        override fun onItemClick(parent: ViewGroup?, view: View?, t: LableEntity.LabelListBean.SonLabelListBean, position: Int) {
            TopicSelection.selectedLabels.remove(t)
            selectedAdapter.notifyDataSetChanged()
            activity.rv_select_topic.adapter?.notifyDataSetChanged()
        }
    }
}
