// Stand-in for the picture selector com.xueh.picselect (com.xueh.picselect.lib.config.PicMimeType).
package com.xueh.picselect.lib.config;

import java.util.Locale;

public final class PicMimeType {

    private PicMimeType() {
    }

    /** The gallery type for pictures; the only type this stand-in serves. */
    public static int ofImage() {
        return 1;
    }

    /** The picture type named by a file path or URL's extension; image/jpeg when it names none. */
    public static String getImageMimeType(String path) {
        if (path == null) {
            return "image/jpeg";
        }
        String name = path;
        int end = name.length();
        for (char stop : new char[]{'?', '#'}) {
            int index = name.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        name = name.substring(0, end);
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            default:
                return "image/jpeg";
        }
    }
}
