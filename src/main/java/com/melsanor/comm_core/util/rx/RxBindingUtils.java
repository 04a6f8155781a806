package com.melsanor.comm_core.util.rx;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding3.text.TextViewTextChangesKt;
import com.jakewharton.rxbinding3.view.RxView;
import com.melsanor.comm_core.util.click.ClickHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * View events as Rx streams, on the vendored rxbinding3.
 */
public class RxBindingUtils {

    /**
     * Throttled like ClickHelper.bindClick.
     */
    public static Disposable setViewClicks(View view, Consumer<Object> consumer) {
        return ClickHelper.throttleClick(view, ClickHelper.WINDOW_MILLIS, TimeUnit.MILLISECONDS, consumer);
    }

    /**
     * The current text first, then the text after each change.
     */
    public static Observable<CharSequence> textChanges(TextView view) {
        return TextViewTextChangesKt.textChanges(view);
    }

    /**
     * The current focus first, then each change.
     */
    public static Observable<Boolean> focusChanges(View view) {
        return RxView.focusChanges(view);
    }
}
