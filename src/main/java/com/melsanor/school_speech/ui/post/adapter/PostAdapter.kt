/*
 * Shows the pictures chosen for a new post in a draggable grid, plus one add tile while fewer than
 * nine are chosen. The constructor's list is the single store of pictures. getItemCount and
 * isAddPosition work out the add tile's index from its size, and bindItem reads from it by adapter
 * position. The delete button removes entries from it in place and then sends the matching notify
 * calls. Tapping the add tile opens the picker, limited to the free slots; tapping a picture opens
 * a preview over the whole list.
 */
package com.melsanor.school_speech.ui.post.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.util.ImageLoader
import com.melsanor.school_speech.R
import com.melsanor.school_speech.post.EventTracker
import com.melsanor.school_speech.post.PicturePreviewHelper
import com.xueh.picselect.lib.PicSelector
import com.xueh.picselect.lib.config.PicMimeType
import com.xueh.picselect.lib.engine.GlideEngine
import com.xueh.picselect.lib.entity.LocalMedia

/**
 * medias is handed to the base adapter as its data, typed Any there, which is why convert casts
 * each item back to LocalMedia.
 */
class PostAdapter constructor(private var medias: MutableList<LocalMedia>) : BaseItemDraggableAdapter<Any, BaseViewHolder>(R.layout.item_create_post_layout,medias) {

    /**
     * Caps the number of pictures: both getItemCount and the picker limit are derived from it.
     */
    private val maxCount=9

    fun getMedias():MutableList<LocalMedia>{
        return medias
    }

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper!!, item as LocalMedia?)
    }

    protected fun bindItem(helper: BaseViewHolder, media: LocalMedia?) {
        // Only the tile at position 0 carries the cover label; every other tile hides it.
        if (medias.size > 0) {
            if (helper.adapterPosition == 0) {
                helper.setVisible(R.id.tv_post_cover, true)
            } else{
                helper.setVisible(R.id.tv_post_cover, false)
            }
        }
        val ivPic = helper.getView<ImageView>(R.id.iv_create_comm_pic)
        val ivDel = helper.getView<ImageView>(R.id.iv_create_comm_del)
        // The add tile gets the plus icon and the picker; every other position is a picture backed
        // by medias.
        if (getItemViewType(helper.adapterPosition) == viewTypeAdd) {
            ivPic.setImageResource(R.drawable.ic_post_add)
            ivPic.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    EventTracker.logEvent(mContext,"add_img")
                    // The limit shrinks as pictures are added, so the total stays within maxCount:
                    // with 3 chosen, at most 6 more can be picked.
                    PicSelector.create(ActivityUtils.getTopActivity())
                            .openGallery(PicMimeType.ofImage())
                            .maxSelectNum(maxCount - medias.size)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .compress(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(2)
                            .forResult(188)
                }
            })
            ivDel.visibility  = View.INVISIBLE
        } else {
            ivDel.visibility = View.VISIBLE
            ivDel.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val position=helper.adapterPosition
                    // The position is NO_POSITION (-1) while the holder is being removed or rebound.
                    // Skipping that case keeps removeAt from receiving -1.
                    if (position!=RecyclerView.NO_POSITION) {
                        medias.removeAt(position)
                        notifyItemRemoved(position)
                        // From nine pictures to eight the add slot comes back as the last item.
                        if (medias.size == maxCount - 1) notifyItemInserted(medias.size)
                        // Rebinds the rows from the removed index onward so that the cover label
                        // moves to whichever picture is now first.
                        notifyItemRangeChanged(position, medias.size)
                    }
                }
            })
            // Picture positions run from 0 to medias.size - 1, so this index is inside the list.
            val media = medias[helper.adapterPosition]
            val mediaType = media.mimeType
            val path: String
            // A cut and compressed picture uses compressPath. A cut-only picture uses cutPath, and
            // a plain one uses path.
            if (media.isCut && !media.isCompressed) {
                path = media.cutPath
            } else path = if (media.isCompressed || media.isCut && media.isCompressed) {
                media.compressPath
            } else {
                media.path
            }
            // Nothing is loaded unless the stored mimeType equals the type derived from the chosen
            // path.
            if (mediaType == PicMimeType.getImageMimeType(path)) {
                ImageLoader.loadImage(ivPic, path)
            }
            helper.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val pos=helper.adapterPosition
                    if (medias.size>0)
                    PicturePreviewHelper.openPreview(pos,medias)
                }

            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isAddPosition(position)) {
            viewTypeAdd
        } else viewTypeItem
    }

    override fun getItemCount(): Int {
        // For example, 3 pictures give 4 items, with the add tile at index 3. 9 pictures give 9
        // items and no add tile.
        return if (medias.size < maxCount) medias.size + 1 else medias.size
    }

    companion object {
        private var viewTypeAdd: Int = 1
        private var viewTypeItem: Int = 2
    }

    // The slot after the last picture holds the add button
    private fun isAddPosition(position: Int): Boolean {
        // Both branches yield medias.size, so the add tile is always the slot right after the last
        // picture.
        return position == if (medias.size == 0) 0 else medias.size
    }
}
