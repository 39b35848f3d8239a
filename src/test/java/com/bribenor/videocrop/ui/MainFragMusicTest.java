/*
 * Robolectric tests drive the video editor fragment through adding a music track, then check the
 * button label, the fragment's private music player, its volume, play/pause and saving. openEditor
 * creates a 3 s video and a 1 s track and opens the editor on the video. pick clicks Add Music,
 * runs the real picker activity, taps the track or backs out, and feeds the picker's result back
 * to the editor's activity. Each test calls openEditor before pick, because pick and music() read
 * the sub and frag fields that openEditor sets. The saving tests share saveAndAwaitDoneScreen,
 * which checks that the output is a 3 s file with one video stream and one audio stream.
 */
package com.bribenor.videocrop.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.util.MediaUtils;
import com.fenrivex.FenrivexSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragMusicTest {
    /**
     * Set by openEditor, which each test calls first, so the helpers below have an activity,
     * fragment and track to work on.
     */
    private SubActivity sub;
    private MainFrag frag;
    private File track;

    /** The editor on a 3 s video, as the gallery opens it, with a 1 s track in the media store. */
    private void openEditor() {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        File video = TestMedia.video(main, "Camera", "clip", 320, 240, 3, true);
        track = TestMedia.audio(main, "beat", 1);
        sub = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        frag = (MainFrag) sub.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        // Gives the shadow video view the file's probed length, so the editor works with 3000 ms
        // of playback.
        shadowOf(frag.videoView).setDuration((int) TestMedia.probe(video).durationMs);
        TestApp.prepared(frag.videoView, video.getPath());
    }

    /** Add Music, then the picker: tap the track (or back out when tap is false) and return. */
    private void pick(boolean tap, Intent extras) {
        TestApp.click(frag.addMusic);
        ShadowActivity.IntentForResult ask = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(301, ask.requestCode);
        // Reading the launch from the plain started-activity queue as well removes it from there;
        // otherwise saveAndAwaitDoneScreen's peek would find the picker intent instead of the done
        // screen.
        assertEquals(ask.intent, shadowOf(sub).getNextStartedActivity());
        assertEquals(FenrivexSelectActivity.class.getName(), ask.intent.getComponent().getClassName());
        // The picker is built from the editor's own intent, so it sees whatever extras the editor
        // put in.
        FenrivexSelectActivity picker = Robolectric.buildActivity(FenrivexSelectActivity.class, ask.intent).setup().get();
        // The list is expected as the first child of the first child of the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        // The store holds only the 1 s track, so row 0 must be "beat".
        assertEquals("beat", list.getAdapter().getItem(0));
        if (tap) {
            list.performItemClick(null, 0, 0);
        } else {
            picker.onBackPressed();
        }
        // Both the tap and the back press must finish the picker before its result is read.
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // Extras stand for options that the picker can return. They are merged only when the
        // picker produced an intent, so backing out (null data) never carries them.
        if (data != null && extras != null) data.putExtras(extras);
        // Delivers the picker's code and data as the result of the original request, and idle then
        // runs the editor's posted work.
        shadowOf(sub).receiveResult(ask.intent, shadowOf(picker).getResultCode(), data);
        TestApp.idle();
    }

    /**
     * Reads the private musicPlayer field by reflection; the tests expect null while no track is
     * loaded.
     */
    private MediaPlayer music() throws Exception {
        Field field = MainFrag.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(frag);
    }

    @Test
    public void pickedTrackPlaysWithTheVideoAtTheMusicVolume() throws Exception {
        openEditor();
        // Backing out first must leave the label unchanged and create no player.
        pick(false, null);
        assertEquals("Add Music", frag.addMusic.getText().toString());
        assertNull(music());

        pick(true, null);
        assertEquals("Change Music", frag.addMusic.getText().toString());
        assertEquals(track.getPath(), frag.musicPath);
        MediaPlayer music = music();
        assertTrue(music.isPlaying());
        assertTrue(frag.sbVolumeAudio.isEnabled());

        frag.sbVolumeAudio.setProgress(40);
        // Progress 40 on the music volume bar must reach the player as 40 / 100 = 0.4 on the left
        // channel.
        assertEquals(0.4f, shadowOf(music).getLeftVolume(), 0.001f);

        // One play/pause button has to pause and resume the video and the music together.
        TestApp.click(frag.ivPlayPause);
        assertFalse(frag.videoView.isPlaying());
        assertFalse(music.isPlaying());
        TestApp.click(frag.ivPlayPause);
        assertTrue(frag.videoView.isPlaying());
        assertTrue(music.isPlaying());
    }

    @Test
    public void musicPanelDoneKeepsTheTrackAndCancelRemovesIt() throws Exception {
        openEditor();
        // The music panel is opened before the pick, so Done and Cancel act on the newly picked
        // track.
        TestApp.click(frag.cropMusic);
        assertEquals(View.VISIBLE, frag.musicLayout.getVisibility());
        pick(true, null);

        TestApp.click(sub.findViewById(com.bribenor.videocrop.R.id.doneMusic));
        assertEquals(View.GONE, frag.musicLayout.getVisibility());
        assertEquals("Change Music", frag.addMusic.getText().toString());
        assertTrue(music().isPlaying());

        TestApp.click(frag.cropMusic);
        // Cancel has to drop both the path and the player without leaving the screen.
        TestApp.click(sub.findViewById(com.bribenor.videocrop.R.id.cancelMusic));
        assertEquals(View.GONE, frag.musicLayout.getVisibility());
        assertEquals("Add Music", frag.addMusic.getText().toString());
        assertNull(frag.musicPath);
        assertNull(music());
        assertFalse(sub.isFinishing());
    }

    /**
     * Waits for the background save to start the done screen. That screen is named by DoneFrag's
     * class name as the action, with the output path in the "frameLayout" extra, and the output
     * must keep the video's 3 s.
     */
    private File saveAndAwaitDoneScreen() {
        TestApp.click(frag.done);
        TestApp.await(() -> shadowOf(sub).peekNextStartedActivity() != null);
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(DoneFrag.class.getName(), next.getAction());
        File out = new File(next.getStringExtra("frameLayout"));
        TestMedia.Probe probe = TestMedia.probe(out);
        assertEquals(3000, probe.durationMs, 100);
        assertEquals(1, probe.videoStreams);
        assertEquals(1, probe.audioStreams);
        return out;
    }

    /**
     * The .mp3 files in the temp directory show whether the track was repeated before mixing.
     */
    private static File[] repeatedTracks() {
        return MediaUtils.getInstance().getTempDirectory().listFiles((dir, name) -> name.endsWith(".mp3"));
    }

    @Test
    public void savingRepeatsAShortTrackThenMixesItIntoTheVideo() {
        openEditor();
        pick(true, null);
        saveAndAwaitDoneScreen();
        File[] repeated = repeatedTracks();
        assertEquals(1, repeated.length);
        // The 1 s track is repeated to about 3000 ms (within 150 ms) to match the video.
        assertEquals(3000, TestMedia.probe(repeated[0]).durationMs, 150);
    }

    @Test
    public void savingWithoutLoopingMixesTheTrackOnce() {
        openEditor();
        // loop false and volume 0.5 are returned as if chosen in the picker; volume 0.5 must
        // appear as progress 50.
        Intent extras = new Intent().putExtra("loop", false).putExtra("volume", 0.5f);
        pick(true, extras);
        assertEquals(50, frag.sbVolumeAudio.getProgress());
        saveAndAwaitDoneScreen();
        assertEquals(0, repeatedTracks().length);
    }

    @Test
    public void failedMixClosesTheProgressAndOpensNoDoneScreen() {
        openEditor();
        pick(true, new Intent().putExtra("loop", false));
        // Deleting the track after the pick leaves the mix without its input, so the save fails
        // after the progress dialog has shown.
        assertTrue(track.delete());
        TestApp.click(frag.done);
        assertTrue(frag.mergeDialog.isShowing());
        TestApp.await(() -> !frag.mergeDialog.isShowing());
        // After the failure the progress button is shown again and no done screen is started.
        assertEquals(View.VISIBLE, frag.progressBarButton.getVisibility());
        assertNull(shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void trackThatCannotBePlayedIsDroppedAndSavingKeepsTheVideosSound() {
        openEditor();
        // The shadow player throws IOException when given this path, so the editor cannot load the
        // picked track.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track.getPath()), new IOException("unreadable"));
        pick(true, null);
        assertEquals("Add Music", frag.addMusic.getText().toString());
        assertNull(frag.musicPath);
        saveAndAwaitDoneScreen();
    }
}
