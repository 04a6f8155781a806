package com.melsanor.comm_core.statemanager.repository;

import android.content.Context;

import com.melsanor.comm_core.statemanager.state.BaseStateView;

import java.util.HashMap;
import java.util.Map;

/**
 * The state views of one screen, created on first use and kept until cleared.
 */
public class StateRepository {

    private final Context context;
    private final Map<String, BaseStateView> states = new HashMap<>();

    public StateRepository(Context context) {
        this.context = context;
    }

    /**
     * The screen's instance of the state, with its view, created from type on first use; null
     * for a null type.
     */
    public BaseStateView get(String state, Class<? extends BaseStateView> type) {
        BaseStateView view = states.get(state);
        if (view == null && type != null) {
            try {
                view = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create state " + state, e);
            }
            view.getView(context);
            states.put(state, view);
        }
        return view;
    }

    public void clear() {
        states.clear();
    }
}
