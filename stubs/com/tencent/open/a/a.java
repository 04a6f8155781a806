// Stand-in for the QQ open SDK's internal file tracer (com.tencent.open.a.a), which no registry serves: it
// appends each log line to the file its b names.
package com.tencent.open.a;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a {
    private final b config;
    private Writer writer;
    private int pending;

    public a(b config) {
        this.config = config;
    }

    /** Writes one line; every flushLines lines reach the file. */
    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        try {
            if (writer == null) {
                config.file.getParentFile().mkdirs();
                writer = new BufferedWriter(new FileWriter(config.file, true), config.bufferSize);
            }
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
            writer.write(date + " " + level + " [" + thread.getName() + "] " + tag + ": " + msg + "\n");
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr) + "\n");
            }
            if (++pending >= config.flushLines) {
                a();
            }
        } catch (IOException e) {
            Log.w("openSDK_LOG", "log file not written: " + e);
        }
    }

    /** Flushes the buffered lines to the file. */
    public synchronized void a() {
        pending = 0;
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.w("openSDK_LOG", "log file not flushed: " + e);
            }
        }
    }

    /** Closes the file; a later line opens it again. */
    public synchronized void b() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w("openSDK_LOG", "log file not closed: " + e);
            }
            writer = null;
        }
    }
}
