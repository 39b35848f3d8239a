// Stand-in for the video library's editing callbacks (success, progress as a 0..1 fraction, failure).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onProgress(float progress);

    void onFailure();
}
