// Stand-in for com.xueh.bg's BgInjector (no registry serves it): the library is injected into each activity before
// its views are inflated. The project's layouts give their backgrounds as drawables and carry no attributes for it
// to turn into backgrounds, so injecting has nothing to do; AppCompat keeps its own inflater factory.
package com.xueh.bg;

import android.app.Activity;

public final class BgInjector {

    private BgInjector() {
    }

    public static void inject(Activity activity) {
    }
}
