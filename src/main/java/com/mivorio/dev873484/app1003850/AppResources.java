package com.mivorio.dev873484.app1003850;

/**
 * Resource tables that the views read by index.
 */
public final class AppResources {
    /**
     * Holds the styleable arrays the views read by fixed index.
     */
    public static final class Styleable {
        /** 0 the mode flags, 1 the height ratio, 2 the ancestor id, 3 the width ratio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
