package com.bribenor.videocrop.listener;

/**
 * Receives three values, e.g. a folder's bucket id, name and position.
 */
public interface TriCallback {
    void accept(Object first, Object second, Object third);
}
