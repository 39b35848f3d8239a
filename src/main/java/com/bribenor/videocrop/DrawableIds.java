package com.bribenor.videocrop;

/**
 * The rating screen's drawables, indexed 0 = bad, 1 = good, 2 = excellent.
 */
public final class DrawableIds {
    public static final int[] iconResIds = {R.drawable.badsmile1, R.drawable.good1, R.drawable.excellent1};
    public static final int[] boxResIds = {R.drawable.box1, R.drawable.box2, R.drawable.box3};

    private DrawableIds() {
    }
}
