// Stand-in for the video-trimmer library's trim listener: started, cancelled, done with the output,
// or failed with a message.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void cancelAction();

    void getResult(Uri uri);

    void onError(String message);
}
