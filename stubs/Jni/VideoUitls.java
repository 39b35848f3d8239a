// Stand-in for the video library's duration probe: asks the system's ffprobe.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoUitls {

    /** Duration of the media file in microseconds, 0 when unknown. */
    public static long getDuration(String path) {
        if (path == null) return 0;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String first = in.readLine();
            while (in.readLine() != null) { }
            if (p.waitFor() != 0 || first == null) return 0;
            return (long) (Double.parseDouble(first.trim()) * 1000000);
        } catch (Exception e) {
            return 0;
        }
    }
}
