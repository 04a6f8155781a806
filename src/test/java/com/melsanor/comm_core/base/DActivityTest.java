/*
 * Runs a DActivity subclass through its whole lifecycle and checks the order of its init hooks. It
 * also checks that the inflated layout is wrapped by a StateManager frame under the content view,
 * that states hide and show that layout, and that a later setContentView is wrapped the same way.
 * The test ends by checking that states stop switching after destroy.
 */
package com.melsanor.comm_core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.melsanor.comm_core.R;
import com.melsanor.comm_core.statemanager.StateManagerTest;
import com.melsanor.comm_core.statemanager.manager.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every screen's layout is wrapped by its StateManager, so states can cover it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DActivityTest {

    /**
     * Records each hook's name so the test can check the order DActivity calls them in, and keeps
     * the root view it was given.
     */
    public static class Screen extends DActivity {
        final List<String> hooks = new ArrayList<>();
        View root;

        @Override
        public int getLayoutId() {
            return R.layout.state_data_layout;
        }

        @Override
        public void initConfig() {
            hooks.add("config");
        }

        @Override
        public void initViews(View rootView, Bundle savedInstanceState) {
            root = rootView;
            hooks.add("views");
        }

        @Override
        public void initData(View rootView, Bundle savedInstanceState) {
            hooks.add("data");
        }

        @Override
        public void initListeners() {
            hooks.add("listeners");
        }

        @Override
        public void onPostInit() {
            hooks.add("post");
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void layoutIsWrappedAndStatesCoverIt() {
        // Registration is static, so the name must be registered before the screen builds its
        // StateManager.
        StateManager.register("RETRY_STATE", StateManagerTest.RetryState.class);
        // setup() drives create, start and resume, which runs every init hook once.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(Arrays.asList("config", "views", "data", "listeners", "post"), screen.hooks);

        ViewGroup content = screen.findViewById(android.R.id.content);
        // The first child of the content view is the StateManager frame, and the screen's own root
        // is the first child inside it.
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        assertSame(screen.root, frame.getChildAt(0));
        assertNotNull(screen.findViewById(R.id.tv_state_content));
        // The compat delegate inflates the layout, so its widgets are the compat ones.
        assertTrue(screen.findViewById(R.id.tv_state_content) instanceof AppCompatTextView);

        assertTrue(screen.showState("RETRY_STATE"));
        // While another state shows, the wrapped root is gone from layout, not removed.
        assertEquals(View.GONE, screen.root.getVisibility());
        assertTrue(screen.showState("CoreState"));
        assertEquals(View.VISIBLE, screen.root.getVisibility());

        // A later setContentView is wrapped the same way.
        View other = new View(screen);
        // Passing a view directly replaces the wrapped content, again inside a frame.
        screen.setContentView(other);
        assertSame(other, ((ViewGroup) content.getChildAt(0)).getChildAt(0));

        controller.destroy();
        // After destroy the screen's StateManager no longer switches, so showState reports false.
        assertFalse(screen.showState("RETRY_STATE"));
    }
}
