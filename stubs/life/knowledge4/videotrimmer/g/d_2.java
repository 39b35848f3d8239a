// Stand-in for the video-trimmer library's trim listener: a = started, b = cancelled,
// c = done with the output, d = failed with a message.
package life.knowledge4.videotrimmer.g;

import android.net.Uri;

public interface d_2 {
    void a();

    void b();

    void c(Uri uri);

    void d(String message);
}
