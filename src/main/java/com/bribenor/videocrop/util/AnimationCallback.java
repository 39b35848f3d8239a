/*
 * Told when an AnimationHelper pulse ends, with the pulsed view as data.
 */
package com.bribenor.videocrop.util;

public interface AnimationCallback {
    void onFinished(Object data);
}
