// Stand-in for the picture selector com.xueh.picselect (com.xueh.picselect.lib.engine.ImageEngine):
// how the selector loads a picture into a view.
package com.xueh.picselect.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
