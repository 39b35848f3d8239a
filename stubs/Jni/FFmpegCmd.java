// Stand-in for the video library's native ffmpeg runner: runs the system's ffmpeg as a process.
package Jni;

import VideoHandle.OnEditorListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegCmd {

    /**
     * Runs cmd (cmd[0] is "ffmpeg") on a worker thread. Progress is the output time over
     * durationUs; success or failure follows the exit code. Callbacks come on the worker thread.
     */
    public static void exec(String[] cmd, final long durationUs, final OnEditorListener listener) {
        final List<String> args = new ArrayList<>();
        args.add(cmd[0]);
        // No terminal to answer prompts: never read stdin, overwrite the output file,
        // and write machine-readable progress to stdout instead of the stats line.
        args.addAll(Arrays.asList("-nostdin", "-y", "-hide_banner", "-nostats", "-progress", "pipe:1"));
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = runProcess(args, durationUs, listener);
                if (code == 0) listener.onSuccess();
                else listener.onFailure();
            }
        }, "ffmpeg").start();
    }

    private static int runProcess(List<String> args, long durationUs, OnEditorListener listener) {
        ArrayList<String> tail = new ArrayList<>();
        try {
            // stderr joins stdout, and every line is read, so the process never blocks on a pipe.
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    if (durationUs > 0) {
                        try {
                            long us = Long.parseLong(line.substring(12).trim());
                            listener.onProgress(Math.min(1f, (float) us / durationUs));
                        } catch (NumberFormatException e) {
                            // "N/A" before the first frame
                        }
                    }
                } else if (line.indexOf('=') < 0 || line.contains(" ")) {
                    tail.add(line);
                    if (tail.size() > 20) tail.remove(0);
                }
            }
            int code = p.waitFor();
            if (code != 0) {
                System.err.println("ffmpeg exited with " + code + ": " + args);
                for (String s : tail) System.err.println(s);
            }
            return code;
        } catch (Exception e) {
            System.err.println("ffmpeg failed: " + e);
            return -1;
        }
    }
}
