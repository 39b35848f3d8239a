// Stand-in for the video-trimmer library's range listener: a = value changed, b = touch started,
// c = touch ended, e = value set from code.
package life.knowledge4.videotrimmer.g;

import life.knowledge4.videotrimmer.view.RangeSeekBarView;

public interface c_2 {
    void a(RangeSeekBarView rangeSeekBarView, int index, float value);

    void b(RangeSeekBarView rangeSeekBarView, int index, float value);

    void c(RangeSeekBarView rangeSeekBarView, int index, float value);

    void e(RangeSeekBarView rangeSeekBarView, int index, float value);
}
