// Stand-in for the QQ open SDK's internal log settings (com.tencent.open.a.c), which no registry serves: the
// values the logger f reads.
package com.tencent.open.a;

public class c {
    /** Levels (bits 1, 2, 4, 8, 16, 32) that also go to the log file: all but 1. */
    public static final int b = 62;
    public static final String c = "openSDK_LOG";
    /** The log file's name, under external storage or the app's cache directory. */
    public static final String d = "tencent/openSDK_LOG.log";
    public static final String e = ".log";
    /** Free bytes external storage needs before the log goes there. */
    public static final long f = 8L * 1024 * 1024;
    public static final int g = 4096;
    public static final int h = 1024 * 1024;
    public static final long i = 10000;
    public static final int m = 62;
    public static final long n = 7L * 24 * 60 * 60 * 1000;
}
