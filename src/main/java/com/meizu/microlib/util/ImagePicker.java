/*
 * Starts an image pick from an Activity, with the result delivered to its onActivityResult under
 * the caller's requestCode. When the named gallery package is installed, its album activity is
 * opened directly and null is returned. Otherwise a dialog offers the camera or the system image
 * picker, and pickImage returns the cache URI the camera will write to, so the caller must keep it
 * to read a camera result. The camera option checks the CAMERA permission first and may only ask
 * for it instead of starting the capture.
 */
package com.meizu.microlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.meizu.microlib.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ImagePicker {

    public static final Uri pickImage(final Activity activity, final int requestCode) {
        if (activity == null) return null;
        // The dialog branch is used only when the gallery package is absent.
        if (!DeviceUtils.isPackageInstalled("com.meizu.media.gallery")) {
            String[] items = new String[]{"拍照", "相册"};
            // The file name is fixed when the dialog opens, so the returned URI is the one the
            // camera later writes to.
            final Uri photoUri = FileUtil.getUriForFile(new File(activity.getExternalCacheDir(), getPhotoFileName()));
            Log.e("xxxxxxx", photoUri.toString() + "," +  photoUri.getPath());
            new AlertDialog.Builder(activity).setTitle("选择照片").setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    dialog.dismiss();
                                    openCamera(activity, photoUri, requestCode);
                                    break;
                                case 1:
                                    openGallery(activity, requestCode);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }).show();
            // Returned before the user chooses; if the album option is taken the URI is never
            // written and the picked image arrives in the result intent instead.
            return photoUri;
        } else {
            // Asks the gallery for a single image without rotation, with a custom transition
            // animation.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setComponent(new ComponentName("com.meizu.media.gallery", "com.meizu.media.gallery.AlbumManagerActivity"));
            intent.putExtra("no-rotate", true);
            intent.putExtra("gallery-multi-select", false);
            intent.setType("image/*");
            intent.addFlags(0x00080000);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.mz_activity_extra_to_next_open_enter, R.anim.mz_activity_extra_to_next_open_exit);
        }
        return null;
    }


    private static void openGallery(final Activity activity, final int requestCode) {
        // Lets the system pick from external MediaStore images; the chosen image's URI comes back
        // in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }


    private static void openCamera(final Activity activity, Uri photoUri, int requestCode) {
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                new flyme.support.v7.app.AlertDialog.Builder(activity, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert)
                        .b(R.string.m_microbaselib_get_cam_per)
                        .a(R.string.m_microbaselib_open_cam_per)
                        .b(R.string.m_microbaselib_cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .a(R.string.m_microbaselib_open, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener attached in this chain constructs
                                // PermissionSettings for the activity and calls open on it.
                                new com.meizu.baselib.PermissionSettings(activity).open();
                            }
                        })
                        .b()
                        .show();
            } else {
                // Asks the system directly; the outcome comes back to the activity's
                // onRequestPermissionsResult with code 100, not requestCode.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera saves the full image at photoUri rather than returning
            // it in the result intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(captureIntent, requestCode);
        }
    }

    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Yields a name of the form IMG_<yyyyMMdd>_<HHmmss>.jpg, so two calls in the same second
        // give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
