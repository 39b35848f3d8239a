// Stand-in for the video-trimmer library's progress listener: told the playback position.
package life.knowledge4.videotrimmer.g;

public interface b {
    void d(int progress, int progress2, float deltaScale);
}
