// Stand-in for the ad SDK's native ad: placeholder text and solid-colour images, no video.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class b {

    private String headline = "Test ad";
    private String body = "A placeholder ad served offline.";
    private String callToAction = "Open";
    private b_2 icon = new b_2(new ColorDrawable(Color.LTGRAY));
    private List<b_2> images = new ArrayList<>();
    private final MediaContent mediaContent = new MediaContent();

    public b() {
        images.add(new b_2(new ColorDrawable(Color.GRAY)));
    }

    /** Destroys the ad: its assets are released. */
    public void a() {
        headline = null;
        body = null;
        callToAction = null;
        icon = null;
        images = new ArrayList<>();
    }

    public String b() {
        return null;
    }

    public String c() {
        return body;
    }

    public String d() {
        return callToAction;
    }

    public String e() {
        return headline;
    }

    public b_2 f() {
        return icon;
    }

    public List<b_2> g() {
        return images;
    }

    public MediaContent h() {
        return mediaContent;
    }

    public String i() {
        return null;
    }

    public Double k() {
        return null;
    }

    public String l() {
        return null;
    }

    public static class b_2 {
        private final Drawable drawable;

        b_2(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    public interface c_2 {
        void a(b nativeAd);
    }

    public static class MediaContent {
        private final VideoController videoController = new VideoController();

        MediaContent() {
        }

        /** Whether there is video content: never, in the stand-in. */
        public boolean b() {
            return false;
        }

        public VideoController getVideoController() {
            return videoController;
        }
    }

    public static class VideoController {
        VideoController() {
        }

        /** Playback state: 0, as no video ever plays. */
        public int a() {
            return 0;
        }

        /** Whether there is a video to control: never, in the stand-in. */
        public boolean b() {
            return false;
        }

        /** Stops playback: there is none to stop. */
        public void c() {
        }
    }
}
