// Stand-in for the video-trimmer library's background executor: runs tasks on worker threads.
package life.knowledge4.videotrimmer.h;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class a {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "videotrimmer-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void f(final a_2 task) {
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
                task.j();
            }
        });
    }

    public abstract static class a_2 {
        final long delayMs;

        // The id and serial are accepted as the callers pass them; tasks are not grouped by them.
        public a_2(String id, long delayMs, String serial) {
            this.delayMs = delayMs;
        }

        public abstract void j();
    }
}
