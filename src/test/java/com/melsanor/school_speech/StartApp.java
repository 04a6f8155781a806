/*
 * Walks the app screen by screen and prints a console trace. The walk allows at most 20 steps, and
 * each step waits up to three seconds for a started intent. A started intent is built and printed;
 * if none comes, actAsUser gets the current screen. Controllers of finishing activities are torn
 * down every step and dropped from the open list. show, find and actAsUser all collect views
 * through all, which gathers them breadth-first.
 */
package com.melsanor.school_speech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the app from its launcher activity against the local
 * API server, follows each activity it opens and prints what each screen shows. Where a screen
 * opens nothing by itself, it acts as the user only on a paged screen: it pages to the end and
 * taps the one button there. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("API server at " + AppRunner.server().baseUrl());
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        ActivityController<? extends Activity> screen = AppRunner.launch();
        open.add(screen);
        show(screen.get());
        // The cap stops a cycle between screens; after 20 steps the run returns without a message.
        for (int step = 0; step < 20; step++) {
            Intent next = AppRunner.awaitNextStarted(3000);
            // This runs after each wait, so a screen that finished during the wait is destroyed
            // before the next one is built or acted on.
            closeFinished(open);
            if (next == null) {
                // A true result (a page turn or a tap) uses up a step and waits again for a screen
                // to open.
                if (!actAsUser(screen.get())) {
                    System.out.println("== " + screen.get().getClass().getSimpleName()
                            + " waits for the user; the run ends here");
                    return;
                }
                continue;
            }
            // Earlier controllers stay in the open list until their activity finishes.
            screen = AppRunner.build(next);
            open.add(screen);
            show(screen.get());
        }
    }

    private static void show(Activity activity) {
        // One frame, so the screen is laid out as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        System.out.println("== " + activity.getClass().getName());
        for (View view : all(activity.getWindow().getDecorView())) {
            // Buttons and edit fields are TextViews too, so they are printed as well. Text is
            // printed plain, a hint is printed in brackets, and a view with neither is skipped.
            if (view instanceof TextView && onScreen(view)) {
                TextView text = (TextView) view;
                if (text.getText().length() > 0) {
                    System.out.println("   | " + text.getText());
                } else if (text.getHint() != null && text.getHint().length() > 0) {
                    System.out.println("   | [" + text.getHint() + "]");
                }
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            // The reset keeps the same toast from printing again under the next screen.
            ShadowToast.reset();
        }
    }

    private static boolean actAsUser(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        // When there is no pager, or it has no adapter, the screen is left to the user.
        if (pager == null || pager.getAdapter() == null) {
            return false;
        }
        // With 3 pages at item 0, this moves to item 1 and prints "page 2", because the number
        // shown is one-based.
        if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            // Passing false turns off the smooth scroll, so the page is current at once.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            System.out.println("-- swipe to page " + (pager.getCurrentItem() + 1));
            show(activity);
            return true;
        }
        List<TextView> buttons = new ArrayList<>();
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && view.hasOnClickListeners()) {
                buttons.add((TextView) view);
            }
        }
        // With no clickable text, or more than one, there is no clear tap to make, so the run
        // stops.
        if (buttons.size() != 1) {
            return false;
        }
        System.out.println("-- tap \"" + buttons.get(0).getText() + "\"");
        buttons.get(0).performClick();
        return true;
    }

    private static void closeFinished(List<ActivityController<? extends Activity>> open) {
        // Iterating over a copy allows removing from open inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                open.remove(controller);
            }
        }
    }

    private static boolean onScreen(View view) {
        // getGlobalVisibleRect is false for a view clipped entirely out of the window.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Returns the first match in breadth-first order, or null.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while this index walks it. For a root with children A and B, where A
        // holds C, the order is root, A, B, C.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }
}
