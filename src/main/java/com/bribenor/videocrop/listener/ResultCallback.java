package com.bribenor.videocrop.listener;

/**
 * Receives one result, e.g. the uri of a tapped video.
 */
public interface ResultCallback {
    void onResult(Object value);
}
