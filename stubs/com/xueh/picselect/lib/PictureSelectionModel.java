// Stand-in for the picture selector com.xueh.picselect (com.xueh.picselect.lib.PictureSelectionModel):
// the settings of one gallery pick or preview, then forResult or openExternalPreview.
package com.xueh.picselect.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.xueh.picselect.lib.engine.ImageEngine;
import com.xueh.picselect.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private final PicSelector selector;
    int maxSelectNum = 9;
    int minSelectNum = 0;
    int imageSpanCount = 4;
    boolean compress;
    int selectionMode = MULTIPLE;
    int themeStyleId;
    ImageEngine imageEngine;

    PictureSelectionModel(PicSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Kept for the selection; the system picker itself asks for at least one picture. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    /** Kept for the selection; the system picker lays out its own grid. */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /**
     * Opens the system picture picker; its answer comes to the activity's onActivityResult under
     * requestCode, to be read with {@link PicSelector#obtainMultipleResult}.
     */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        PicSelector.rememberSelection(this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the pictures full screen, one a page, starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity == null || medias == null || medias.isEmpty()) {
            return;
        }
        PicSelector.previewEngine = imageEngine;
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class)
                .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position)
                .putExtra(PictureExternalPreviewActivity.EXTRA_MEDIAS, new ArrayList<>(medias))
                .putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeStyleId);
        activity.startActivity(intent);
    }
}
