// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry serves. No client app or
// server is reached: show shares to the chosen platform at once, and on the main thread answers that
// platform's listener with onComplete, handing it what was shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    /** The listener is looked up when the share completes, so one set right after show still hears it. */
    public void show(Context context) {
        final Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            return;
        }
        final HashMap<String, Object> shared = new HashMap<>(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener listener = target.getPlatformActionListener();
                if (listener != null) {
                    listener.onComplete(target, Platform.ACTION_SHARE, shared);
                }
            }
        });
    }
}
