/*
 * Robolectric tests of the editor's playback and crop panel that check real exported files, with
 * ReadingRetriever shadowed for every test. Each test opens MainFrag on a 2 s 640x360 clip and
 * prepares its player. Crops run through the merge dialog until the editor switches to the new
 * file. Output size and duration come from TestMedia.probe, and pixels are compared by decoding
 * first frames with the ffmpeg command line, which must be on the PATH. Rotation returns to 0
 * after an export, and cancel also resets rotation and flips.
 */
package com.bribenor.videocrop.ui;

import android.graphics.RectF;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.TestApp;
import com.bribenor.videocrop.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ReadingRetriever.class)
public class MainFragCropTest {
    private SubActivity sub;
    private MainFrag frag;
    private File video;
    /**
     * Shadowed player from TestApp.prepared, used to read the volume the slider sets.
     */
    private MediaPlayer player;

    /** The editor on a 2 s 640x360 video, opened as the app opens it, the player prepared. */
    private void openEditor() {
        TestMedia.install();
        MainActivity main = TestApp.startMain();
        video = TestMedia.video(main, "Camera", "clip", 640, 360, 2, true);
        sub = TestApp.open(main, MainFrag.class.getName(), MainFrag.newArguments(video.getPath(), null), SubActivity.class);
        frag = (MainFrag) sub.getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());
        player = TestApp.prepared(frag.videoView, video.getPath());
    }

    private void click(int id) {
        sub.findViewById(id).performClick();
        TestApp.idle();
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (x, 5) make one tap; seek bars act on x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        TestApp.idle();
    }

    private View ratio(int position) {
        // Throws if the position has no bound holder, so callers wait for a thumbnail first.
        return frag.cropRecycle.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView thumbnail(int position) {
        return ratio(position).findViewById(R.id.ratioImage);
    }

    /** Opens the crop panel and picks the ratio at position of the strip. */
    private void cropPanelWithRatio(int position) {
        click(R.id.cropVideo);
        assertEquals(View.VISIBLE, frag.cropLayout.getVisibility());
        // A drawn thumbnail shows the strip is bound before its row is clicked.
        TestApp.await(() -> thumbnail(position).getDrawable() != null);
        ratio(position).performClick();
    }

    /** Crop pressed: the merge dialog shows the export until the editor has the new file. */
    private File exportCrop() {
        click(R.id.doneCrop);
        // The export shows the fragment's mergeDialog; its progress reaches at least 90 before it
        // closes, and videoPath then points at the output.
        assertSame(frag.mergeDialog, ShadowDialog.getLatestDialog());
        assertTrue(frag.mergeDialog.isShowing());
        TestApp.await(() -> !frag.mergeDialog.isShowing());
        assertTrue(frag.mergeProgressBar.getProgress() >= 90);
        return new File(frag.videoPath);
    }

    /** The first frame of a video, through an ffmpeg filter, as pixels. */
    private static BufferedImage frame(File file, String filter) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // -nostdin keeps ffmpeg from reading input, -y overwrites the temp file, and -frames:v 1
        // keeps a single frame; a nonzero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", file.getPath(),
                "-vf", filter, "-frames:v", "1", png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return ImageIO.read(png);
    }

    /** Mean difference of the colour channels, 0 to 255. */
    private static double difference(BufferedImage a, BufferedImage b) {
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y), q = b.getRGB(x, y);
                // Shifts 0, 8 and 16 read blue, green and red, ignoring alpha; b must be at least
                // as large as a, since only a's size is walked.
                for (int shift = 0; shift < 24; shift += 8) sum += Math.abs((p >> shift & 255) - (q >> shift & 255));
            }
        }
        // The sum over pixels and channels divided by 3 times width times height: identical frames
        // give 0, and 8 is about 3% of 255.
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    @Test
    public void playsTogglesSeeksAndSetsTheVolume() {
        openEditor();
        assertTrue(frag.videoView.isPlaying());
        assertNull(frag.ivPlayPause.getDrawable());
        assertEquals("00:00 of 00:02", frag.timeText.getText().toString());

        tap(frag.videoView, 10);
        assertFalse(frag.videoView.isPlaying());
        assertEquals(R.drawable.selector_play, shadowOf(frag.ivPlayPause.getDrawable()).getCreatedFromResId());
        click(R.id.ivPlayPause);
        assertTrue(frag.videoView.isPlaying());
        click(R.id.ivPlayPause);

        // The top bar (0-1000) seeks: the middle of a 2 s video is 1 s.
        click(R.id.cropVideo);
        SeekBar bar = frag.mHolderTopView;
        // The midpoint of the track between the paddings is progress 500 of 1000, that is 1000 ms
        // of the 2000 ms clip.
        tap(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f);
        assertEquals(1000, frag.videoView.getCurrentPosition());
        click(R.id.cancelCrop);
        click(R.id.ivPlayPause);
        // Playing from 1 s for 600 ms lets the time label show 00:01.
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00:01 of 00:02", frag.timeText.getText().toString());

        frag.sbVolumeVideo.setProgress(40);
        // Progress 40 gives a player volume of 0.4.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);
    }

    @Test
    public void squareCropExportsTheFrameThenTheOriginalCanBeCroppedAgain() throws Exception {
        openEditor();
        cropPanelWithRatio(1);
        // A square centred on 640x360: side 360, left (640-360)/2 = 140, right 140+360 = 500.
        assertEquals(new RectF(140, 0, 500, 360), frag.mCropView.getActualCropRect());

        File out = exportCrop();
        TestMedia.Probe probe = TestMedia.probe(out);
        assertEquals(360, probe.width);
        assertEquals(360, probe.height);
        // Duration must be within 80 ms of 2 s.
        assertEquals(2000, probe.durationMs, 80);
        // The export must match the same crop done by ffmpeg on the source, with a mean difference
        // under 8.
        assertTrue(difference(frame(video, "crop=360:360:140:0"), frame(out, "null")) < 8);
        // originalPath keeps the source, so a later crop can start from it.
        assertEquals(video.getPath(), frag.originalPath);
        assertEquals(View.GONE, frag.cropLayout.getVisibility());
        TestApp.await(() -> Uri.fromFile(out).toString().equals(shadowOf(frag.videoView).getVideoURIString()));

        // Now "original" is offered: it shows the original again, which the next crop uses.
        click(R.id.cropVideo);
        assertTrue(frag.cropOriginal.isEnabled());
        click(R.id.cropOriginal);
        // The button now offers a way back to the cropped video.
        assertEquals(sub.getString(R.string.crop_cropped_video), frag.cropOriginal.getText().toString());
        assertEquals(640, frag.previewBitmap.getWidth());
        // Ratio 2 on the 640x360 original gives 480x360, which shows the second crop started from
        // the original, not from the 360x360 output.
        ratio(2).performClick();
        File second = exportCrop();
        probe = TestMedia.probe(second);
        assertEquals(480, probe.width);
        assertEquals(360, probe.height);
        // The first export is kept on disk.
        assertTrue(out.exists());
    }

    @Test
    public void rotatedCropCropsTheTurnedPicture() throws Exception {
        openEditor();
        click(R.id.cropVideo);
        TestApp.await(() -> thumbnail(0).getDrawable() != null);
        Drawable upright = thumbnail(0).getDrawable();
        click(R.id.rightRotate);
        // rightRotate turns the preview from 640x360 to 360x640.
        assertEquals(360, frag.previewBitmap.getWidth());
        assertEquals(640, frag.previewBitmap.getHeight());
        // The strip's thumbnails turn with the picture.
        TestApp.await(() -> thumbnail(0).getDrawable() != upright && thumbnail(0).getDrawable() != null);
        Bitmap turned = ((BitmapDrawable) thumbnail(0).getDrawable()).getBitmap();
        assertTrue(shadowOf(turned).getDescription().contains("rotate 90.0"));
        ratio(1).performClick();
        // A square on the turned 360x640 picture: side 360, top (640-360)/2 = 140, bottom 500.
        assertEquals(new RectF(0, 140, 360, 500), frag.mCropView.getActualCropRect());

        File out = exportCrop();
        TestMedia.Probe probe = TestMedia.probe(out);
        assertEquals(360, probe.width);
        assertEquals(360, probe.height);
        BufferedImage got = frame(out, "null");
        // The output matches the source turned clockwise and then cropped, and differs clearly,
        // above 20, from the unturned crop, so rotation was applied before cropping.
        assertTrue(difference(frame(video, "transpose=1,crop=360:360:0:140"), got) < 8);
        assertTrue(difference(frame(video, "crop=360:360:140:0"), got) > 20);
        assertEquals(0, frag.rotation);
        // The turned copy is deleted: the result is the only file in the save folder.
        assertEquals(1, out.getParentFile().listFiles().length);
    }

    @Test
    public void cancelPutsThePanelBackAsItWas() {
        openEditor();
        click(R.id.cropVideo);
        click(R.id.leftRotate);
        // leftRotate from 0 gives 270; a preview height of 640 shows the picture turned.
        assertEquals(270, frag.rotation);
        assertEquals(640, frag.previewBitmap.getHeight());
        click(R.id.horizontalFlip);
        click(R.id.verticalFlip);
        assertTrue(frag.flipHorizontal && frag.flipVertical);

        click(R.id.cancelCrop);
        assertEquals(0, frag.rotation);
        assertFalse(frag.flipHorizontal || frag.flipVertical);
        assertEquals(640, frag.previewBitmap.getWidth());
        assertEquals(View.GONE, frag.cropLayout.getVisibility());
        assertEquals(View.VISIBLE, frag.videoView.getVisibility());
        // The crop rect returns to the full 640x360 frame.
        assertEquals(new RectF(0, 0, 640, 360), frag.mCropView.getActualCropRect());
    }

    @Test
    public void failedExportKeepsTheVideoAndSaysSo() {
        openEditor();
        cropPanelWithRatio(1);
        // Deleting the source makes the export fail.
        assertTrue(video.delete());
        click(R.id.doneCrop);
        TestApp.await(() -> !frag.mergeDialog.isShowing());
        // On failure the path is unchanged, no revert is offered, and the generic error toast is
        // shown.
        assertEquals(video.getPath(), frag.videoPath);
        assertFalse(frag.canRevertOriginal);
        assertEquals("Some problem occured, please try again", ShadowToast.getTextOfLatestToast());
    }
}
