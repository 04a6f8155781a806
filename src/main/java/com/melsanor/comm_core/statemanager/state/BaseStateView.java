package com.melsanor.comm_core.statemanager.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melsanor.comm_core.statemanager.listener.StateListener;

/**
 * A page state shown in place of a screen's content (empty, no network, deleted...). Subclasses
 * need a no-argument constructor: StateRepository creates them from their registered class.
 */
public abstract class BaseStateView {

    /**
     * Receives the taps the subclass reports; set by the StateManager that shows this state.
     */
    protected StateListener listener;

    private View view;

    protected abstract int getLayoutId();

    /**
     * Called once, right after the layout is inflated.
     */
    protected void onViewCreated(View view) {
    }

    public String getStateName() {
        return getClass().getSimpleName();
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * The state's view, inflated on the first call and kept after.
     */
    public View getView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), new FrameLayout(context), false);
            onViewCreated(view);
        }
        return view;
    }
}
