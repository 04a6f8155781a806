package com.melsanor.comm_core.statemanager.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsanor.comm_core.statemanager.listener.StateListener;
import com.melsanor.comm_core.statemanager.repository.StateRepository;
import com.melsanor.comm_core.statemanager.state.BaseStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a screen's content in a frame and switches that frame between the content ("CoreState")
 * and the state views registered by name, showing one at a time.
 */
public class StateManager {

    public static final String CORE_STATE = "CoreState";

    private static final Map<String, Class<? extends BaseStateView>> registered = new HashMap<>();

    private final Context context;
    private final StateRepository repository;
    private final List<StateListener> listeners = new ArrayList<>();
    private FrameLayout container;
    private View content;

    /**
     * Every state view shown here reports to all listeners added so far or later.
     */
    private final StateListener dispatcher = new StateListener() {
        @Override
        public void onStateClick(String type, View view) {
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onStateClick(type, view);
            }
        }
    };

    private StateManager(Context context, StateRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    public static StateManager newInstance(Context context, StateRepository repository) {
        return new StateManager(context, repository);
    }

    /**
     * Makes state available to every screen under that name; a later call replaces the class.
     */
    public static void register(String state, Class<? extends BaseStateView> stateClass) {
        registered.put(state, stateClass);
    }

    /**
     * Returns a new frame holding view as the content, shown. The content keeps its own layout
     * params, or fills the frame without them.
     */
    public View wrap(View view) {
        container = new FrameLayout(context);
        content = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        container.addView(view, params != null ? params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    public View wrap(int layoutRes) {
        FrameLayout parent = new FrameLayout(context);
        return wrap(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    /**
     * Shows the named state in place of the others: CORE_STATE is the content, any other name a
     * registered state view. Returns false, changing nothing, for a name not registered or
     * before anything is wrapped.
     */
    public boolean showState(String state) {
        if (container == null) {
            return false;
        }
        if (CORE_STATE.equals(state)) {
            show(content);
            return true;
        }
        BaseStateView stateView = repository.get(state, registered.get(state));
        if (stateView == null) {
            return false;
        }
        stateView.setStateListener(dispatcher);
        View view = stateView.getView(context);
        if (view.getParent() != container) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        show(view);
        return true;
    }

    private void show(View shown) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops the listeners, the state views and the wrapped views.
     */
    public void release() {
        listeners.clear();
        repository.clear();
        container = null;
        content = null;
    }
}
