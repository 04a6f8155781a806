// Stand-in for Walle's channel reader (com.meituan.android.walle; not on Maven Central): reads the channel that
// Walle writes into the APK Signing Block of the installed APK.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {

    /** ID of Walle's channel entry in the APK Signing Block. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    /** The channel written into this app's APK, or null when it has none (unsigned or not packed by Walle). */
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelBlock(file);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile file) throws IOException {
        long centralDirOffset = centralDirectoryOffset(file);
        if (centralDirOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        // Pairs of (uint64 length, uint32 id, value) lie between the leading size field and the footer.
        ByteBuffer pairs = read(file, centralDirOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, Charset.forName("UTF-8"));
            }
        }
        return null;
    }

    /** Offset of the ZIP central directory, from the End of Central Directory record; -1 if not found. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(file, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_MAGIC) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
