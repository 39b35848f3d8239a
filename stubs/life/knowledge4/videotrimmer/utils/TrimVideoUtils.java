// Stand-in for the video-trimmer library's trimming: cuts [startMs, endMs) of a video with Debian's ffmpeg.
package life.knowledge4.videotrimmer.utils;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimVideoUtils {

    // Blocks until ffmpeg ends, then reports to the listener on the calling thread.
    public static void startTrim(File src, File dst, long startMs, long endMs, OnTrimVideoListener listener) {
        String error = trim(src, dst, startMs, endMs);
        if (error == null) {
            listener.getResult(Uri.fromFile(dst));
        } else {
            listener.onError(error);
        }
    }

    private static String trim(File src, File dst, long startMs, long endMs) {
        if (!src.isFile()) return "Video not found: " + src;
        if (endMs <= startMs) return "Nothing to trim: the range is empty";
        File dir = dst.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        // The library trims with mp4parser, copying samples without re-encoding and moving the cut
        // to sync samples; this stub runs an external ffmpeg process instead and re-encodes the
        // range.
        String ffmpeg = new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg";
        // Seeking before -i and re-encoding gives a cut accurate to the frame.
        List<String> cmd = Arrays.asList(ffmpeg, "-nostdin", "-y", "-v", "error",
                "-ss", seconds(Math.max(0, startMs)), "-i", src.getAbsolutePath(),
                "-t", seconds(endMs - Math.max(0, startMs)),
                "-map", "0:v:0", "-map", "0:a:0?",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-movflags", "+faststart", dst.getAbsolutePath());
        Process process = null;
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String output = readAll(process.getInputStream());
            int code = process.waitFor();
            if (code != 0 || dst.length() == 0) {
                dst.delete();
                return "Trim failed (ffmpeg exit " + code + "): " + output.trim();
            }
            return null;
        } catch (IOException e) {
            return "Trim failed: " + e.getMessage();
        } catch (InterruptedException e) {
            process.destroy();
            dst.delete();
            Thread.currentThread().interrupt();
            return "Trim interrupted";
        }
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder out = new StringBuilder();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.append(new String(buffer, 0, n, "UTF-8"));
            if (out.length() > 2000) out.delete(0, out.length() - 2000);
        }
        return out.toString();
    }
}
