/*
 * Shows each school's name in a row of the school layout; the adapter's item hook casts every item
 * to a school bean and passes it to bindSchool, which sets only the name text.
 */
package com.melsanor.school_speech.ui.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.SchoolListEntity;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.adapter.SchoolSelectAdapter
 * <p>
 *
 ****************************************************************************/
public class SchoolSelectAdapter extends BaseQuickAdapter {


    public SchoolSelectAdapter() {
        super(R.layout.school_lable_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // A non-school item fails this cast at bind time.
        bindSchool(helper,(SchoolListEntity.SchoolBean) item);
    }

    protected void bindSchool(BaseViewHolder helper,final SchoolListEntity.SchoolBean schoolBean){
        helper.setText(R.id.tv_school_name,schoolBean.getName());
    }

}
