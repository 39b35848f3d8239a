/*
 * Tests MediaUtils against clips registered in the test media store: folder listing, per-bucket
 * queries, lookup from URI to path, and duration text. Two clips, in Camera and in Clips, must
 * give three folders. The first is an "All videos" entry with an empty bucket id, then one per
 * folder with Clips at index 2. The second test covers how milliseconds become mm:ss and what
 * unreadable input gives.
 */
package com.bribenor.videocrop.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.bribenor.videocrop.TestMedia;
import com.bribenor.videocrop.listener.Folder;
import com.bribenor.videocrop.listener.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void mediaStoreGivesFoldersAndTheirVideos() {
        Context context = RuntimeEnvironment.getApplication();
        TestMedia.install();
        File wide = TestMedia.video(context, "Camera", "wide", 160, 90, 1, true);
        File tall = TestMedia.video(context, "Clips", "tall", 90, 160, 2, false);
        MediaUtils media = MediaUtils.getInstance();

        ArrayList<Folder> folders = media.getFolders(context);
        // Three entries: the "All videos" entry plus one for each of the two folders.
        assertEquals(3, folders.size());
        assertEquals("All videos", folders.get(0).getName());
        assertEquals("", folders.get(0).getBucketId());
        assertEquals("Clips", folders.get(2).getName());

        // Empty arguments return the videos of every folder, here both clips.
        assertEquals(2, MediaUtils.getAllVideos(context, "", "").size());
        ArrayList<VideoItem> clips = MediaUtils.getVideosInBucket(context, "", folders.get(2).getBucketId());
        assertEquals(1, clips.size());
        assertEquals("00:02", clips.get(0).getDuration());
        assertEquals(tall.getPath(), media.getPathFromUri(context, Uri.parse(clips.get(0).getUri())));
        assertEquals(wide.getPath(), media.getPathFromUri(context,
                Uri.parse(MediaUtils.getVideosInBucket(context, "", folders.get(1).getBucketId()).get(0).getUri())));

        // The bucket id is a value, never SQL.
        assertEquals(0, MediaUtils.getVideosInBucket(context, "", "0' OR '1'='1").size());
        // Id 99 has no row in the store, so the lookup gives an empty string rather than null.
        assertEquals("", media.getPathFromUri(context, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "99")));
    }

    @Test
    public void durationsShowAsMinutesAndSeconds() {
        // 65999 ms is truncated to 65 s, which is 1 min 5 s: "01:05", not rounded up to 66 s.
        assertEquals("01:05", MediaUtils.formatDuration("65999"));
        // 3660000 ms is 3660 s, or 61 min. Minutes keep counting past 59 instead of rolling into
        // hours.
        assertEquals("61:00", MediaUtils.formatDuration("3660000"));
        // Null and non-numeric text both fall back to "00:00".
        assertEquals("00:00", MediaUtils.formatDuration(null));
        assertEquals("00:00", MediaUtils.formatDuration("N/A"));
    }
}
