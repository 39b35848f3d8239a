/*
 * Both pulses build their animator through scale, which grows the view from its normal size on
 * both axes together, and then go through start, which hooks the callback to the animation's end
 * before starting it.
 */
package com.bribenor.videocrop.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scale pulses for the rating icons.
 */
public class AnimationHelper {
    private static AnimationHelper instance;

    private AnimationHelper() {}

    public static AnimationHelper getInstance() {
        if (instance == null)
            instance = new AnimationHelper();
        return instance;
    }

    /**
     * Grows and shrinks the view forever. cb (may be null) hears only if the pulse is cancelled.
     */
    public void pulseLoop(View view, AnimationCallback cb) {
        // A 10% growth over 800 ms; REVERSE makes each repeat shrink back, so the view swells and
        // settles in turn.
        ObjectAnimator pulse = scale(view, 1.1f, 800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        start(pulse, view, cb);
    }

    /**
     * One short pulse, then cb.onFinished(view) (cb may be null).
     */
    public void pulseOnce(View view, AnimationCallback cb) {
        ObjectAnimator pulse = scale(view, 1.2f, 150);
        // One repeat in REVERSE plays forward and then back, so the view returns to scale 1 after
        // 300 ms in all.
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        start(pulse, view, cb);
    }

    private ObjectAnimator scale(View view, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, to));
        animator.setDuration(duration);
        return animator;
    }

    private void start(ObjectAnimator animator, final View view, final AnimationCallback cb) {
        if (cb != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The callback is handed the view that was pulsed, not the animator.
                    cb.onFinished(view);
                }
            });
        }
        animator.start();
    }
}
