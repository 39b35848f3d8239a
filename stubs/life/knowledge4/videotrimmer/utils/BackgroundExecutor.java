// Stand-in for the video-trimmer library's background executor: runs tasks on worker threads.
package life.knowledge4.videotrimmer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "videotrimmer-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(final Task task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (task.delayMs > 0) {
                    try {
                        Thread.sleep(task.delayMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                task.execute();
            }
        });
    }

    public abstract static class Task {
        final long delayMs;

        // The id and serial are accepted as the callers pass them; tasks are not grouped by them.
        public Task(String id, long delayMs, String serial) {
            this.delayMs = delayMs;
        }

        public abstract void execute();
    }
}
