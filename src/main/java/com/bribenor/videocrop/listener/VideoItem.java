package com.bribenor.videocrop.listener;

/**
 * A video of the gallery: its uri and its duration, already formatted for display.
 */
public class VideoItem {
    private final String uri;
    private final String duration;

    public VideoItem(String uri, String duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public String getUri() {
        return uri;
    }

    public String getDuration() {
        return duration;
    }
}
