package com.melsanor.comm_core.statemanager.listener;

import android.view.View;

/**
 * Taps inside a state view; type is what the state view reports, e.g. "STATE_NOPOST_CLICK".
 */
public interface StateListener {

    void onStateClick(String type, View view);
}
