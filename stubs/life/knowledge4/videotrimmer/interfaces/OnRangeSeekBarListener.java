// Stand-in for the video-trimmer library's range listener: onSeek = value changed, onSeekStart =
// touch started, onSeekStop = touch ended, onCreate = value set from code.
package life.knowledge4.videotrimmer.interfaces;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);
}
