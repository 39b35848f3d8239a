package com.bribenor.videocrop.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class StoragePermissionHelper {
    private static StoragePermissionHelper instance;

    private StoragePermissionHelper() {
    }

    private boolean hasPermission(Context context, String permission) {
        // On API 22 and below, the permission is granted at installation
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*
     Returns singleton class instance
     */
    public static StoragePermissionHelper getInstance() {
        if (instance == null) {
            instance = new StoragePermissionHelper();
        }
        return instance;
    }

    /**
     * Ensures that the app has the storage permission or it redirects the user to the permission screen to allow it.
     *
     * @param activity the activity used for permission check and request.
     * @return whether the permission is already granted or not.
     */
    public boolean ensureStoragePermission(Context activity) {
        // If not granted, the request uses code 101 and false is returned at once, so false means
        // the request was just made, not that it was refused. The activity must be an
        // androidx.appcompat.app.AppCompatActivity, otherwise the cast throws ClassCastException.
        if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            androidx.core.app.ActivityCompat.requestPermissions((androidx.appcompat.app.AppCompatActivity) activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return false;
        } else {
            return true;
        }
    }
}
