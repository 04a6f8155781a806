/*
 * Listens to drag events of the picture grid and, only when a drag ends, redraws every item of the
 * given PostAdapter; start and move events do nothing.
 */
package com.melsanor.school_speech.ui.post

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.melsanor.school_speech.ui.post.adapter.PostAdapter

class DragEndNotifier(val adapter: PostAdapter) : OnItemDragListener {
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        adapter.notifyDataSetChanged()
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }
}
