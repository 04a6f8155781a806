// Stand-in for the QQ open SDK's internal log-file settings (com.tencent.open.a.b), which no registry serves.
// It keeps what the file tracer a uses: the file, the buffer size and how many lines to buffer before a flush.
// The SDK also rotates and prunes its files; the stand-in keeps one file, so the rotation settings are accepted
// and left unused.
package com.tencent.open.a;

import java.io.File;

public class b {
    final File file;
    final int bufferSize;
    final int flushLines;

    public b(File file, int levels, int bufferSize, int maxFileSize, String threadName, long flushInterval,
               int flushLines, String fileExtension, long keepPeriod) {
        this.file = file;
        this.bufferSize = bufferSize;
        this.flushLines = flushLines;
    }
}
