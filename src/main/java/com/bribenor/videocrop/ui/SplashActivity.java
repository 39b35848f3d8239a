/*
 * Shows a splash image and, after a fixed delay, moves to MainActivity once
 * StoragePermissionHelper reports that storage permission is in place. If the helper returns
 * false, nothing happens until a permission result with request code 101 arrives. A grant repeats
 * the same check and launch. A denial shows a message whose OK action repeats the check. Each
 * launch path finishes this activity so that it does not stay behind MainActivity.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.util.ActionHelper;
import com.bribenor.videocrop.util.StoragePermissionHelper;

public class SplashActivity extends BaseActivity {
    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.splash);


        // Delay in milliseconds before the permission check, so the splash stays up for 3 seconds.
        int timeout = 3000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17. On older devices the check is skipped and
                // the launch proceeds regardless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The user may leave during the 3-second wait, and the callback must then not
                    // start MainActivity from a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                }

                if (StoragePermissionHelper.getInstance().ensureStoragePermission(SplashActivity.this)) {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, timeout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. Any other code falls through with no action.
        switch (requestCode) {
            case 101: {
                // An empty grantResults array counts as a denial along with an explicit refusal,
                // so both lead to the message branch.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (StoragePermissionHelper.getInstance().ensureStoragePermission(SplashActivity.this)) {
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                } else {
                    // The message is anchored to splashImage. Tapping OK reruns
                    // ensureStoragePermission, and the screen stays until that returns true.
                    ActionHelper.getInstance().showActionMessage(splashImage, "Please provide storage permission to proceed.", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StoragePermissionHelper.getInstance().ensureStoragePermission(SplashActivity.this)) {
                                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                                SplashActivity.this.finish();
                            }
                        }
                    });
                }
                break;
            }
        }
    }

}
