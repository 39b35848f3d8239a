// Stand-in for the video library's editing helpers: an ffmpeg command string, and a music track mixed into a video.
package VideoHandle;

import Jni.FFmpegCmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class EpEditor {

    /**
     * Runs "ffmpeg " + cmd, split on spaces. The duration is in milliseconds, as the caller
     * passes VideoView.getDuration().
     */
    public static void execCmd(String cmd, long duration, OnEditorListener l) {
        CmdList args = new CmdList().append("ffmpeg").append(cmd.split(" "));
        FFmpegCmd.exec(args.toArray(new String[0]), duration * 1000, l);
    }

    /**
     * Writes outputPath: the video's picture (copied) with one aac track, the video's own sound at
     * videoVolume mixed with the music at musicVolume, cut at the video's end.
     */
    public static void music(final String videoPath, final String audioPath, final String outputPath,
                         final float videoVolume, final float musicVolume, final OnEditorListener l) {
        // Probing runs off the caller's thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long durationUs = Jni.VideoUitls.getDuration(videoPath);
                CmdList args = new CmdList().append("ffmpeg")
                        .append("-i").append(videoPath)
                        .append("-i").append(audioPath)
                        .append("-filter_complex");
                if (hasAudio(videoPath)) {
                    // normalize=0 keeps the given volumes; the mix lasts while either input does.
                    args.append("[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume
                            + "[a1];[a0][a1]amix=inputs=2:duration=longest:dropout_transition=0:normalize=0[a]");
                } else {
                    args.append("[1:a]volume=" + musicVolume + "[a]");
                }
                args.append("-map").append("0:v:0").append("-map").append("[a]")
                        .append("-c:v").append("copy").append("-c:a").append("aac");
                if (durationUs > 0) {
                    args.append("-t").append(String.format(Locale.US, "%.3f", durationUs / 1000000.0));
                } else {
                    args.append("-shortest");
                }
                args.append(outputPath);
                FFmpegCmd.exec(args.toArray(new String[0]), durationUs, l);
            }
        }, "ffmpeg-mix").start();
    }

    private static boolean hasAudio(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                    "-show_entries", "stream=index", "-of", "csv=p=0", path).redirectErrorStream(true).start();
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String first = in.readLine();
            while (in.readLine() != null) { }
            return p.waitFor() == 0 && first != null && !first.trim().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
