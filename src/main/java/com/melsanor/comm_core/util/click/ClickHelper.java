package com.melsanor.comm_core.util.click;

import android.view.View;

import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Click binding that lets through only the first tap of a burst, so a double tap does not open
 * a screen or send a request twice.
 */
public class ClickHelper {

    /**
     * Taps closer than this to the last handled one are dropped.
     */
    public static final long WINDOW_MILLIS = 500L;

    public static Disposable bindClick(final View view, final View.OnClickListener listener) {
        return throttleClick(view, WINDOW_MILLIS, TimeUnit.MILLISECONDS, o -> listener.onClick(view));
    }

    public static Disposable throttleClick(View view, long window, TimeUnit unit, Consumer<Object> consumer) {
        return RxView.clicks(view).throttleFirst(window, unit).subscribe(consumer);
    }
}
