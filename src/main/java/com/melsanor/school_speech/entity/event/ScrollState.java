/*
 * Holds the single int passed to the constructor in a public field; the value is not
 * range-checked.
 */
package com.melsanor.school_speech.entity.event;

/**
 * 滑动状态
 *
 */

public class ScrollState {

    public int state;

    public ScrollState(int state) {
        this.state = state;
    }
}
