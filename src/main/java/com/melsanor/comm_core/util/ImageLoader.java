package com.melsanor.comm_core.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads network images into views with Glide; the request follows the view's context.
 */
public class ImageLoader {

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /**
     * Center-cropped with rounded corners of radiusDp.
     */
    public static void loadImage(ImageView view, String url, int radiusDp) {
        Glide.with(view).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DimenUtils.dp2px(radiusDp))))
                .into(view);
    }

    public static void loadCircleImage(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}
