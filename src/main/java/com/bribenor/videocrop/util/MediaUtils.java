package com.bribenor.videocrop.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bribenor.videocrop.R;
import com.bribenor.videocrop.listener.Folder;
import com.bribenor.videocrop.listener.VideoItem;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media store reads, the app's files and folders, and small view helpers shared by the screens.
 */
public class MediaUtils {
    private static MediaUtils instance;

    private MediaUtils() {}

    public static MediaUtils getInstance() {
        if (instance == null)
            instance = new MediaUtils();
        return instance;
    }

    /**
     * Milliseconds to "mm:ss": "65000" gives "01:05". A missing or unreadable value gives "00:00".
     */
    public static String formatDuration(String ms) {
        long millis;
        try {
            millis = Long.parseLong(ms.trim());
        } catch (RuntimeException e) {
            millis = 0;
        }
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Every video, newest first. nameFilter ("" for none) keeps the videos whose file name
     * contains it; a non-empty bucketId keeps only that folder.
     */
    public static ArrayList<VideoItem> getAllVideos(Context context, String nameFilter, String bucketId) {
        return queryVideos(context, nameFilter, bucketId);
    }

    public static ArrayList<VideoItem> getVideosInBucket(Context context, String nameFilter, String bucketId) {
        return queryVideos(context, nameFilter, bucketId);
    }

    private static ArrayList<VideoItem> queryVideos(Context context, String nameFilter, String bucketId) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // Values go in as selection arguments, never into the SQL text.
        StringBuilder selection = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(bucketId)) {
            selection.append(MediaStore.Video.Media.BUCKET_ID).append("=?");
            args.add(bucketId);
        }
        if (!TextUtils.isEmpty(nameFilter)) {
            if (selection.length() > 0) selection.append(" AND ");
            selection.append(MediaStore.Video.Media.DISPLAY_NAME).append(" LIKE ?");
            args.add("%" + nameFilter + "%");
        }
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                selection.length() > 0 ? selection.toString() : null,
                args.isEmpty() ? null : args.toArray(new String[0]),
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) return videos;
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                videos.add(new VideoItem(uri.toString(), formatDuration(cursor.getString(durationColumn))));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * "All videos" first, then one entry per video folder (bucket) in the media store.
     */
    public ArrayList<Folder> getFolders(Context context) {
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(new Folder("All videos", ""));
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        if (cursor == null) return folders;
        // One row per video: the first row of each bucket names it.
        Map<String, String> buckets = new LinkedHashMap<>();
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String id = cursor.getString(idColumn);
                if (id != null && !buckets.containsKey(id)) {
                    String name = cursor.getString(nameColumn);
                    buckets.put(id, name != null ? name : "");
                }
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, String> bucket : buckets.entrySet()) {
            folders.add(new Folder(bucket.getValue(), bucket.getKey()));
        }
        return folders;
    }

    /**
     * The app's save folder in the public Movies folder, created when missing.
     */
    public String getDefaultSaveDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoCrop");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * A hidden working folder inside the save folder, created when missing.
     */
    public File getTempDirectory() {
        File dir = new File(getDefaultSaveDirectory(), ".temp");
        dir.mkdirs();
        return dir;
    }

    /**
     * A new, not yet existing file in the save directory; ext includes the dot (".mp4").
     */
    public File createVideoFile(Context context, String ext) {
        File dir = new File(AppPreferences.getInstance().getSaveDirectory(context));
        dir.mkdirs();
        return newFile(dir, "VID_", ext);
    }

    /**
     * A new, not yet existing file in the temp folder (e.g. ".mp3" for a repeated music track).
     */
    public File createTempFile(String ext) {
        return newFile(getTempDirectory(), "TMP_", ext);
    }

    // The file is not created: ffmpeg refuses to write over an existing file unless told to.
    private static File newFile(File dir, String prefix, String ext) {
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, name + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ext);
        }
        return file;
    }

    public void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * A file Uri (or a bare path) gives its path, a content Uri the media store's file path.
     * Anything else, or a row without a path, gives "".
     */
    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return "";
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() != null ? uri.getPath() : "";
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null) return path;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * The path of the intent's data Uri, or null when there is none.
     */
    public String getPathFromIntent(Context context, Intent intent) {
        if (intent == null) return null;
        String path = getPathFromUri(context, intent.getData());
        return path.isEmpty() ? null : path;
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public KProgressHUD createSpinnerDialog(Context context, String label) {
        return new KProgressHUD(context, label);
    }

    /**
     * Made, not shown.
     */
    public KProgressHUD createPieProgressDialog(Context context, String label) {
        return new KProgressHUD(context, label);
    }

    public void animateIn(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public void animateOut(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
