/*
 * Checks the textChanges() binding that the post editor and reply box rely on: subscribing emits
 * the current text right away, each later change is emitted, and nothing arrives after dispose.
 */
package com.jakewharton.rxbinding3.text;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** The post editor's counters and the reply box watch text through textChanges(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextChangesTest {

    @Test
    public void emitsCurrentTextThenEachChangeUntilDisposed() {
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        view.setText("a");
        List<String> seen = new ArrayList<>();
        // The first value, "a", comes from the text already in the view when subscribing, not from
        // a change.
        Disposable d = TextViewTextChangesKt.textChanges(view).subscribe(s -> seen.add(s.toString()));
        view.setText("ab");
        d.dispose();
        // This change comes after dispose, so it must not reach the list.
        view.setText("abc");
        assertEquals(java.util.Arrays.asList("a", "ab"), seen);
    }
}
