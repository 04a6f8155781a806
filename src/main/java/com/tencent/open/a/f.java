/*
 * Routes log messages through one lazily created shared instance. Static helpers map to numeric
 * levels and call the instance method, which hands each message to e.a and, if the level passes
 * the check against c.b, also to field b. The first message after an instance is created is
 * preceded by a level-32 line with device info and the SDK version. The log file location is fixed
 * once at class load by c(), and b() drops the instance so the next call builds a new one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
    /**
     * Volatile, so the unsynchronized first read in a() sees a fully built instance; the second
     * read under the lock keeps two threads from both creating one.
     */
    public static volatile f a;
    /**
     * Static, so every new instance re-arms it, and it is cleared only after the header line is
     * written.
     */
    private static boolean d;
    protected a b;
    protected static final b c;

    static {
        // c() runs only here, so the chosen directory does not change for the life of the class
        // even if free space does.
        c = new b(c(), com.tencent.open.a.c.m, com.tencent.open.a.c.g, com.tencent.open.a.c.h,
                com.tencent.open.a.c.c, com.tencent.open.a.c.i, 10, com.tencent.open.a.c.e, com.tencent.open.a.c.n);
    }

    public static f a() {
        f logger = a;
        if (logger == null) {
            synchronized (f.class) {
                logger = a;
                if (null == logger) {
                    a = logger = new f();
                    d = true;
                }
            }
        }
        return logger;
    }

    private f() {
        b = new a(c);
    }

    protected void a(int logLevel, String tag, String msg, Throwable tr) {
        // 如果需要的话，先打印一次版本信息
        if (d) {
            // An empty device info leaves d true, so the header is tried again on the next
            // message.
            String deviceInfo = com.tencent.open.utils.e.b();
            if (!TextUtils.isEmpty(deviceInfo)) {
                deviceInfo = deviceInfo + " SDK_VERSION:3.3.5.lite";
                // With b already null, the whole call is dropped, including the e.a write of the
                // message itself.
                if (null == this.b) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", deviceInfo, null);
                this.b.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", deviceInfo,
                        null);

                d = false;
            }
        }
        // Every message goes to e.a. Only levels that pass the check against c.b also reach b.
        e.a.b(logLevel, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        if (com.tencent.open.a.d.a.a(com.tencent.open.a.c.b, logLevel)) {
            if (null == b) {
                return;
            }
            b.b(logLevel, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        }
    }

    /**
     * 外部存储的可用空间超过阈值时把日志放在外部存储目录下，否则放在另一个目录下
     */
    protected static File c() {

        String fileName = com.tencent.open.a.c.d;

        boolean makeLogInSD = false;
        try {
            d.c cardStats = com.tencent.open.a.d.b.b();
            if (null != cardStats) {
                // External storage is used only when cardStats.c() exceeds c.f. Null stats or
                // any exception falls back to the other directory. The file name is the same in
                // both cases.
                if (cardStats.c() > com.tencent.open.a.c.f) {
                    makeLogInSD = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (makeLogInSD) {
            return new File(Environment.getExternalStorageDirectory(), fileName);
        } else {
            return new File(com.tencent.open.utils.e.c(), fileName);
        }
    }

    /**
     * Helper levels are 1, 2, 4, 8 and 16; the three-argument forms pass a Throwable at levels 2
     * and 16.
     */
    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable e) {
        a().a(2, tag, msg, e);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable e) {
        a().a(16, tag, msg, e);
    }

    /**
     * 关闭Logger模块
     */
    public static void b() {
        // a() is called first, so shutting down when there is no instance creates one only to
        // close it.
        synchronized (f.class) {
            a().d();
            if (null != a) {
                a = null;
            }
        }
    }

    /**
     * 关闭缓存
     */
    protected void d() {
        if (null != b) {
            b.a();
            b.b();
            b = null;
        }
    }
}
