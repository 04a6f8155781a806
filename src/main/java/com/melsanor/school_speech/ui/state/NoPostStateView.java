/*
 * State view for a post that no longer exists: it reuses the no-network layout, swaps in its own
 * image and message, hides the tv_state_cklw view and shows a back button. Tapping back reports
 * STATE_NOPOST_CLICK to the state listener, if one is set, so the host decides what happens next.
 */
package com.melsanor.school_speech.ui.state;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.comm_core.statemanager.state.BaseStateView;
import com.melsanor.school_speech.R;

public class NoPostStateView extends BaseStateView {
    @Override
    protected void onViewCreated(View view) {
        ((ImageView)view.findViewById(R.id.iv_state_nonet)).setImageResource(R.drawable.ic_state_no_school);
        ((TextView)view.findViewById(R.id.tv_state_nonet)).setText("该条动态已经不见了~");
        view.findViewById(R.id.tv_state_cklw).setVisibility(View.GONE);
        View backView = view.findViewById(R.id.iv_state_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        // Without a listener the back tap is ignored.
        if (listener != null) {
            listener.onStateClick("STATE_NOPOST_CLICK", v);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_nonet_layout;
    }

    @Override
    public String getStateName() {
        return "State_NoPost";
    }
}
