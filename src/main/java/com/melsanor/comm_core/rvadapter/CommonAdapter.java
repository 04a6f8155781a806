/*
 * Binds each list item to one layout. The subclass's convert fills the holder, and an optional
 * listener receives item taps with the item's current data and position.
 */
package com.melsanor.comm_core.rvadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A single-layout RecyclerView adapter over a list it keeps by reference, so changes the caller
 * makes to that list show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Kept for subclasses' convert; inflation uses the parent's context instead.
     */
    protected Context context;
    private List<T> data;
    private final int layoutId;
    /**
     * Read at tap time, so a listener set after the holders exist still receives taps.
     */
    private SimpleOnItemClickListener<T> onItemClickListener;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    protected abstract void convert(ViewHolder holder, T t);

    /**
     * Swaps the reference and redraws the whole list; a null list shows no items.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(SimpleOnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // One click listener is set per holder, at creation. It looks up the position on each tap,
        // so it follows the holder as it is rebound to other items.
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // A holder being removed reports NO_POSITION; its tap is dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(parent, v, data.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Assumes a non-null list here, since getItemCount returns 0 for null.
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
