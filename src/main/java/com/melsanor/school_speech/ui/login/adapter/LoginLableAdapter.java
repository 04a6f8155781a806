/*
 * Binds login label items into a row showing each label's title, image and a selected or
 * unselected icon. The adapter's item hook casts each item to a label bean and hands it to
 * bindLabel, which also keeps selectedLabelIds in step with the label's follow flag. Tapping a row
 * only forwards the label and its select icon to the registered listener, so whatever toggling
 * happens is decided by that listener. Within this class the id list changes only while rows are
 * bound, so it reflects the labels bound so far.
 */
package com.melsanor.school_speech.ui.login.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsanor.comm_core.util.ImageLoader;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.LableEntity;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.adapter.LoginLableAdapter
 * <p>
 *
 ****************************************************************************/
public class LoginLableAdapter extends BaseQuickAdapter {
    OnLabelClickListener labelClickListener;
    /**
     * Holds label ids as decimal strings built from label.getId(); bindLabel adds an id at most
     * once and removes it when the label is unfollowed.
     */
    public List<String> selectedLabelIds=new ArrayList<>();

    public LoginLableAdapter() {
        super(R.layout.login_lable_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLabel(helper,(LableEntity.LabelListBean) item);
    }

    protected void bindLabel(BaseViewHolder helper, final LableEntity.LabelListBean label) {
        helper.setText(R.id.tv_login_lable_name,label.getTitle());
        ImageView labelImage=helper.getView(R.id.iv_login_lable_img);
        final ImageView selectIcon=helper.getView(R.id.iv_login_lable_select);
        ImageLoader.loadImage(labelImage,label.getImg_url(),8);
        // Only 0 counts as unfollowed; any other value selects. Example: label 7 followed adds "7"
        // once even if rebound, and a later bind with is_followed 0 removes "7".
        if (label.getIs_followed()==0) {
            selectIcon.setImageResource(R.drawable.ic_login_lable_unselect);
            selectedLabelIds.remove(label.getId()+"");
        } else {
            selectIcon.setImageResource(R.drawable.ic_login_lable_select);
            if(!selectedLabelIds.contains(label.getId()+"")) {
                selectedLabelIds.add(label.getId() + "");
            }
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; with none set the tap does nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(labelClickListener!=null){
                    labelClickListener.onLabelClick(label,selectIcon);
                }
            }
        });
    }
    public void setOnLabelClickListener(OnLabelClickListener labelClickListener){
        this.labelClickListener=labelClickListener;
    }

    public interface OnLabelClickListener{
        void onLabelClick(LableEntity.LabelListBean label,ImageView imageView);
    }
}
