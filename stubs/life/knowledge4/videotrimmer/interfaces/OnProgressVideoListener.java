// Stand-in for the video-trimmer library's progress listener: told the playback position.
package life.knowledge4.videotrimmer.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int progress, int progress2, float deltaScale);
}
