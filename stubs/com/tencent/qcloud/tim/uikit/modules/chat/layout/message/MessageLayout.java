// Stand-in for Tencent TUIKit: the chat's message list: sender avatar and name over a text bubble, the own
// messages on the right; asks for older messages when scrolled to its top.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onUserIconClick(View view, int position, MessageInfo info);

        void onMessageLongClick(View view, int position, MessageInfo info);
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    private List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreHandler loadMoreHandler;
    private int avatar;
    private Drawable leftBubble;
    private Drawable rightBubble;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<Row>() {
            @NonNull
            @Override
            public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Row(parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull Row holder, int position) {
                holder.bind(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    /** The list shown; its owner changes it and then calls notifyDataSetChanged on the adapter. */
    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    public void setAvatar(int resId) {
        avatar = resId;
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadMoreHandler != null) {
            loadMoreHandler.loadMore();
        }
    }

    private class Row extends ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView content;

        Row(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            int pad = Math.round(8 * density);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setPadding(pad, pad, pad, pad);
            icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(Math.round(40 * density), Math.round(40 * density)));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#999999"));
            name.setTextSize(12);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#333333"));
            content.setTextSize(15);
            content.setPadding(pad, pad, pad, pad);
            column.addView(name);
            column.addView(content);
            row.addView(column);
            icon.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onUserIconClick(v, position, messages.get(position));
                }
            });
            content.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onMessageLongClick(v, position, messages.get(position));
                }
                return true;
            });
        }

        void bind(MessageInfo info) {
            // the own messages mirror the row: avatar on the right
            itemView.setLayoutDirection(info.isSelf() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            if (avatar != 0) icon.setImageResource(avatar);
            name.setText(TextUtils.isEmpty(info.getGroupNameCard()) ? info.getFromUser() : info.getGroupNameCard());
            content.setText(info.getExtra());
            Drawable bubble = info.isSelf() ? rightBubble : leftBubble;
            content.setBackground(bubble == null ? null : bubble.getConstantState().newDrawable());
        }
    }
}
