/*
 * Robolectric tests for the splash screen's timed start and storage permission flow. Nothing
 * happens during the first 2900 ms. At 3000 ms the splash either opens MainActivity and finishes,
 * when storage is granted, or asks for storage with request code 101. A denial shows a message
 * whose OK asks again, and a later grant opens the main screen. startSplash advances the clock in
 * two steps so both sides of the 3 s mark are checked.
 */
package com.bribenor.videocrop.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bribenor.videocrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms there must be no permission request and no started activity yet; the next 100
        // ms reach the 3 s mark.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(100));
        return splash;
    }

    private static void assertNotMain(SplashActivity splash) {
        // Drains every started intent and checks that none of them targets MainActivity; an intent
        // without a component counts as not main.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void grantedPermissionOpensTheStartPageAfterThreeSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity splash = startSplash();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts the main screen from the splash's own intent and checks that the first page is
        // visible with its tutorial text and buttons.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(main.getMainLooper()).idle();
        Fragment start = main.getSupportFragmentManager().findFragmentByTag(FirstPageFragment.class.getName());
        assertTrue(start.isVisible());
        assertEquals(main.getString(R.string.tutorial), ((TextView) main.findViewById(R.id.tutorial)).getText().toString());
        assertNotNull(main.findViewById(R.id.ivStart));
        assertNotNull(main.findViewById(R.id.games));
        assertNotNull(main.findViewById(R.id.privacy));
    }

    @Test
    public void refusedPermissionAsksAgainUntilGranted() {
        SplashActivity splash = startSplash();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        assertNotMain(splash);

        // The denial is delivered by calling the callback directly, as the system would after the
        // dialog.
        splash.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please provide storage permission to proceed.",
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());

        // Still refused: OK asks again and nothing opens.
        message.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        // A request object different from the first shows that OK asked again with the same code.
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertNotMain(splash);
        assertFalse(splash.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Once storage is granted, the result callback alone opens MainActivity and finishes the
        // splash.
        splash.onRequestPermissionsResult(101, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
