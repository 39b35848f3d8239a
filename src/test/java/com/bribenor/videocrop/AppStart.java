/*
 * Launches the app in Robolectric the way a device would, then captures the screen the user ends
 * up on. It optionally grants the storage permission, starts the launcher activity, and advances
 * the main looper so the splash's delayed work runs. It then starts whatever activity the splash
 * asked for. On the refused path, it replays a denial and captures the latest dialog instead.
 * Finally it prints the visible texts and renders the view tree to a PNG file.
 */
package com.bribenor.videocrop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribenor.videocrop.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would (see README): the launcher activity, the storage
 * permission granted or refused (-Dpermission=refuse), the 3 s splash, then prints the texts of the
 * screen shown and saves its picture to target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Grants the permission unless -Dpermission=refuse is given; any other value or no value
        // at all grants it.
        boolean grant = !"refuse".equals(System.getProperty("permission"));
        if (grant) {
            // Granted before the launch so the splash sees the permission already held from its
            // first check.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Activity shown = splash;
        // Advances the main looper's clock by 3 s, so delayed posts due within that time run now.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (!grant) {
            // On the refused path, feeds a denial to the splash's permission callback with request
            // code 101, as the system would deliver it.
            splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Null when the splash started nothing; the splash itself is then the screen that is
        // printed and drawn.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // The started intent only names its target class, so the class is loaded by name to
            // build the activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        // One more second of looper time lets the new screen run its own posted work before it is
        // captured.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = shown.getWindow().getDecorView();
        if (!grant) {
            // When refused, the capture is taken from the most recently shown dialog's window
            // instead of the activity's.
            root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        // Measured and laid out at a fixed 1080×1920 size, so the drawing has a known size and
        // matches the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Made absolute so the printed path can be found no matter which directory the run starts
        // from.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the tree depth-first and stops at any view that is not shown. That view and its whole
     * subtree are skipped, because isShown also checks the view's ancestors. Each non-empty
     * TextView, which includes buttons, prints its text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
