/*
 * Picks one picture from the camera or the gallery. showPicker checks the storage and camera
 * permissions and either shows the choice dialog at once or asks for the missing permissions. The
 * host forwards the permission answer to onRequestPermissionsResult, which shows the dialog or
 * reports the denials. The chosen source is started for a result, and the host forwards that to
 * onActivityResult. That method turns the result into a file and calls onImageResult.
 */
package com.melsanor.comm_core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.xueh.picselect.lib.PicSelector;
import com.xueh.picselect.lib.PictureSelectionModel;
import com.xueh.picselect.lib.config.PicMimeType;
import com.xueh.picselect.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one picture (an avatar) from the camera or the gallery, asking for the storage and camera
 * permissions first. The host forwards onActivityResult and onRequestPermissionsResult here.
 */
public class PhotoSelectHelper {

    /**
     * These request codes must reach the matching forwarding methods; the methods ignore any other
     * code.
     */
    public static final int REQUEST_PERMISSION = 0x701;
    public static final int REQUEST_GALLERY = 0x702;
    public static final int REQUEST_CAMERA = 0x703;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private final Activity activity;
    private final Callback callback;
    /** Whether the permissions were granted at the last request. */
    public boolean granted;

    public interface Callback {
        /**
         * isOrigin is true for an uncompressed gallery pick and always false for a camera photo.
         */
        void onImageResult(boolean isOrigin, File file, Uri uri);

        /**
         * requestCode is always REQUEST_PERMISSION; the list holds only the denied permission
         * names.
         */
        void onPermissionDenied(int requestCode, List<String> deniedPermissionsList);
    }

    public PhotoSelectHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void showPicker() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only the missing permissions are requested, so one already granted is not asked for
            // again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted = true;
            showChoice();
        } else {
            // The answer arrives later, through the host's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A grantResults array shorter than permissions counts the unmatched ones as denied.
            // For example, an interrupted request reports an empty array, so every permission is
            // denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Needs every requested permission; one denial reports all of the denied ones and shows no
        // dialog.
        granted = denied.isEmpty();
        if (granted) {
            showChoice();
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    private void showChoice() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    // The first item starts the camera; any other item opens the gallery picker.
                    if (which == 0) {
                        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else {
                        // The picker allows a single image with compression on, and answers under
                        // REQUEST_GALLERY.
                        PicSelector.create(activity)
                                .openGallery(PicMimeType.ofImage())
                                .selectionMode(PictureSelectionModel.SINGLE)
                                .maxSelectNum(1)
                                .compress(true)
                                .forResult(REQUEST_GALLERY);
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing intent returns without a callback.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file;
        boolean isOrigin;
        if (requestCode == REQUEST_GALLERY) {
            List<LocalMedia> picked = PicSelector.obtainMultipleResult(data);
            // An empty selection ends silently.
            if (picked.isEmpty()) {
                return;
            }
            file = new File(picked.get(0).getCompressPath());
            // isOrigin is read from the picked item's isCompressed flag.
            isOrigin = !picked.get(0).isCompressed();
        } else if (requestCode == REQUEST_CAMERA) {
            // Without an output file the camera answers with the photo as a bitmap extra.
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            if (!(photo instanceof Bitmap)) {
                return;
            }
            // A timestamped name in the cache directory, so each capture writes a new file.
            file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            // Try-with-resources closes the stream even when compress fails; JPEG quality is 90.
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // A write failure is only logged, and the callback is not called.
                Log.w("PhotoSelectHelper", "cannot save the photo", e);
                return;
            }
            isOrigin = false;
        } else {
            return;
        }
        // Uri.fromFile gives a file-scheme URI for the same file.
        callback.onImageResult(isOrigin, file, Uri.fromFile(file));
    }
}
