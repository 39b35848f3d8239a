package com.bribenor.videocrop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.bribenor.videocrop.base.BaseActivity;
import com.bribenor.videocrop.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts screens the way the app does, and waits for work the app hands to other threads. */
public final class TestApp {
    private TestApp() {
    }

    /** MainActivity as the splash starts it, with the storage permission granted. */
    public static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that {@code from} last asked for, as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return startNextController(from, type).get();
    }

    /** startNext, keeping the controller that takes the activity through the rest of its life. */
    public static <T extends Activity> ActivityController<T> startNextController(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    /** Opens a fragment in a SubActivity through the app's own BaseActivity.openSubActivity. */
    public static <T extends Activity> T open(BaseActivity from, String fragment, Bundle args, Class<T> type) {
        from.openSubActivity(fragment, args);
        return startNext(from, type);
    }

    /** Plays the media framework's part for a VideoView: reports its video prepared. */
    public static MediaPlayer prepared(VideoView view, String path) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            shadowOf(view).getOnPreparedListener().onPrepared(player);
            idle();
            return player;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user's tap, then idle. ButterKnife's click debouncer is static and re-armed by a main-looper
     * post, which a test that ends right after a click drops: it is re-armed here first.
     */
    public static void click(View view) {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        idle();
    }

    /** Runs the main looper (advancing its clock) until done holds, for at most two minutes. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
