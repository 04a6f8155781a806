// Stand-in for the QQ open SDK's internal log helpers (com.tencent.open.a.d), which no registry serves: the level
// check and the free space of external storage that the logger f asks for.
package com.tencent.open.a;

import android.os.Environment;

public class d {

    public static class a {
        /** Whether level is one of the levels in the mask. */
        public static boolean a(int levels, int level) {
            return (levels & level) == level;
        }
    }

    public static class b {
        /** External storage's free space, or null when it is not mounted. */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(Environment.getExternalStorageDirectory().getUsableSpace());
        }
    }

    public static class c {
        private final long available;

        c(long available) {
            this.available = available;
        }

        /** Free bytes. */
        public long c() {
            return available;
        }
    }
}
