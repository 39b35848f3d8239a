/*
 * Supplies real media files and the media framework's behavior for tests run under Robolectric.
 * video and audio generate a clip with ffmpeg (cached under a temp folder), copy it into public
 * external storage, and register it. Registering means probing the file with ffprobe, feeding the
 * result to the retriever and player shadows, and inserting a row into MediaProvider, an in-memory
 * SQLite store that install mounts under the media authority. registerOutput does only the shadow
 * half, for files the app writes. ReadingRetriever calls it on demand when the app opens a file
 * that nothing has registered yet. install must run before the app's first media-store query.
 */
package com.bribenor.videocrop;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of media under Robolectric, shared by all tests: real short files made with
 * Debian's ffmpeg and probed with ffprobe, registered as media-store rows (a content provider for
 * the media authority), as MediaMetadataRetriever metadata and frames, and as MediaPlayer info.
 */
public final class TestMedia {
    /**
     * Kept in the JVM temp directory, so generated clips and extracted frames survive between runs
     * and are reused while they exist.
     */
    private static final File CACHE = new File(System.getProperty("java.io.tmpdir"), "videocrop-test-media");

    private TestMedia() {
    }

    /** What ffprobe reports of a file. */
    public static final class Probe {
        /**
         * Rounded to whole milliseconds from ffprobe's duration in seconds; stays 0 when ffprobe
         * reports none.
         */
        public long durationMs;
        public int width;
        public int height;
        public int videoStreams;
        public int audioStreams;
    }

    /** Registers the media provider for this test; call before the app queries the media store. */
    public static void install() {
        // Mounts MediaProvider under the media authority, so resolver calls for media-store Uris
        // reach the in-memory tables.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A video in external storage folder DCIM/folder, made once per run and copied per test. */
    public static File video(Context context, String folder, String name, int width, int height, double seconds, boolean sound) {
        // Every parameter is part of the cache name, so clips of different shapes never share a
        // file. For example, ("clip", 640, 360, 2, true) gives "clip-640x360-2.0-a.mp4", since
        // seconds is a double.
        String key = name + "-" + width + "x" + height + "-" + seconds + (sound ? "-a" : "") + ".mp4";
        // A synthetic test-pattern video at 25 frames per second for the given size and length.
        List<String> cmd = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        if (sound) {
            // Adds a 440 Hz tone of the same length as a second input, encoded as AAC.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // The ultrafast preset keeps generation quick, and yuv420p is the widely decodable pixel
        // format.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        // Copied from the cache into DCIM/folder, so the app sees a fresh file at a stable path in
        // each test.
        File file = place(make(key, cmd), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder), name + ".mp4");
        register(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folder);
        return file;
    }

    /** An mp3 track in external storage folder Music. */
    public static File audio(Context context, String name, double seconds) {
        File file = place(make(name + "-" + seconds + ".mp3", Arrays.asList("-f", "lavfi", "-i",
                        "sine=frequency=660:duration=" + seconds, "-c:a", "libmp3lame")),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name + ".mp3");
        // Registered in the audio table with the bucket name "Music".
        register(context, file, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music");
        return file;
    }

    /**
     * Makes a file that the app wrote (ffmpeg output, a copy) known to the fake retriever and
     * player, as the device's media framework would read it.
     */
    public static Probe registerOutput(Context context, String path) {
        File file = new File(path);
        // Probed from the actual bytes on disk, so the reported size and duration are those of
        // what the app produced.
        Probe probe = probe(file);
        addMetadata(context, file, probe);
        return probe;
    }

    public static Probe probe(File file) {
        // With noprint_wrappers=1, ffprobe writes plain key=value lines: one duration for the
        // container and codec_type, width and height for each stream.
        String out = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height", "-of", "default=noprint_wrappers=1", file.getPath()));
        Probe probe = new Probe();
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            // Lines without "=" and values of N/A are skipped, leaving that field at its previous
            // value.
            if (kv.length < 2 || kv[1].equals("N/A")) continue;
            switch (kv[0]) {
                // Seconds to milliseconds, rounded: "2.023000" becomes 2023.
                case "duration": probe.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                // If more than one stream reports a width or height, the last one parsed is kept.
                case "width": probe.width = Integer.parseInt(kv[1]); break;
                case "height": probe.height = Integer.parseInt(kv[1]); break;
                case "codec_type":
                    // Counts one per stream, so a clip with sound ends with videoStreams 1 and
                    // audioStreams 1.
                    if (kv[1].equals("video")) probe.videoStreams++;
                    if (kv[1].equals("audio")) probe.audioStreams++;
                    break;
                default: break;
            }
        }
        return probe;
    }

    private static void register(Context context, File file, Uri table, String bucket) {
        Probe probe = probe(file);
        addMetadata(context, file, probe);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // Drops only the last extension: "clip.mp4" becomes "clip", and "a.b.mp3" becomes "a.b".
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        // Derived from the lower-cased parent folder path, so files in the same folder share a
        // bucket id.
        values.put("bucket_id", String.valueOf(file.getParentFile().getPath().toLowerCase().hashCode()));
        values.put("bucket_display_name", bucket);
        values.put("duration", probe.durationMs);
        // Stored in seconds, the unit the media store uses for this column.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Chosen by extension only: ".mp3" gets audio/mpeg, and anything else is labeled
        // video/mp4.
        values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().endsWith(".mp3") ? "audio/mpeg" : "video/mp4");
        context.getContentResolver().insert(table, values);
    }

    /**
     * The shadows look up metadata by data source, so the same facts are stored under both the
     * plain path and the file Uri. The app finds them whichever form it passes to setDataSource.
     */
    private static void addMetadata(Context context, File file, Probe probe) {
        List<DataSource> sources = Arrays.asList(DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(context, Uri.fromFile(file)));
        Bitmap frame = null;
        if (probe.videoStreams > 0) {
            // Keyed by name and byte length, so a new file with the same name but a different
            // length gets a new frame.
            File png = new File(CACHE, file.getName() + "-" + file.length() + ".png");
            if (!png.exists()) {
                // Extracts the first video frame as a PNG.
                run(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", file.getPath(), "-frames:v", "1", png.getPath()));
            }
            frame = BitmapFactory.decodeFile(png.getPath());
        }
        for (DataSource source : sources) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(probe.durationMs));
            // Stays null when there is no audio stream, so the app reads "no audio" the same way
            // as on a device without a value.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, probe.audioStreams > 0 ? "yes" : null);
            if (probe.videoStreams > 0) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(probe.width));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(probe.height));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                // Serves the extracted frame for a request at time 0.
                ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
            }
            // Gives the fake player the clip's duration, cast to int milliseconds.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) probe.durationMs, 0));
        }
    }

    private static File make(String key, List<String> args) {
        File out = new File(CACHE, key);
        if (!out.exists()) {
            CACHE.mkdirs();
            // ffmpeg writes to a part- file that is renamed into place only after success. An
            // interrupted or failed run therefore never leaves a file under the final name for
            // later runs to reuse.
            File part = new File(CACHE, "part-" + key);
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
            cmd.addAll(args);
            cmd.add(part.getPath());
            run(cmd);
            if (!part.renameTo(out)) throw new IllegalStateException("cannot store " + out);
        }
        return out;
    }

    private static File place(File source, File folder, String name) {
        try {
            folder.mkdirs();
            File file = new File(folder, name);
            // Overwrites any copy left at the same path by an earlier test.
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Merges stderr into stdout and reads all output before waitFor, so the process cannot stall
     * on a full pipe. A non-zero exit throws with the collected output, and any failure becomes an
     * IllegalStateException.
     */
    private static String run(List<String> cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) throw new IllegalStateException(cmd + " failed: " + out);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A retriever that reads files as a device's does: a file the app wrote (ffmpeg output) is
     * probed and registered (registerOutput) when the app first opens it. Use it with
     * {@code @Config(shadows = TestMedia.ReadingRetriever.class)}.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ReadingRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected void setDataSource(String path) {
            // super runs first, so extractMetadata in read sees whatever is already registered for
            // this source.
            super.setDataSource(path);
            read(path);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            super.setDataSource(context, uri);
            // Only file Uris are read on demand, since only they map to a path on disk.
            if ("file".equals(uri.getScheme())) read(uri.getPath());
        }

        private void read(String path) {
            // Registers only when no duration is known yet and the path is an existing file. Clips
            // made by video or audio are already registered and are left as they are.
            if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null && new File(path).isFile()) {
                registerOutput(RuntimeEnvironment.getApplication(), path);
            }
        }
    }

    /** The media store: one SQLite table per media kind, queried with the caller's own SQL parts. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created fresh in memory by onCreate, so each installed provider starts with empty
         * tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Both tables get the same columns, so one insert shape serves video and audio rows.
            for (String table : new String[]{"video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                        + " title TEXT, bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, datetaken INTEGER, _size INTEGER, mime_type TEXT, width INTEGER,"
                        + " height INTEGER, artist TEXT, album TEXT, is_music INTEGER DEFAULT 1)");
            }
            return true;
        }

        private static String table(Uri uri) {
            // Any path without "/video/" goes to the audio table.
            return uri.getPath().contains("/video/") ? "video" : "audio";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A Uri ending in digits addresses one row: ".../media/7" replaces the caller's
            // selection with "_id=7" and drops its arguments.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=" + uri.getLastPathSegment();
                selectionArgs = null;
            }
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table Uri with the new row id appended, as insert results are expected
            // to look.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
