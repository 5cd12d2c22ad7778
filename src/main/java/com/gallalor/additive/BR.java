package com.gallalor.additive;

/**
 * Variable ids for this module; its mapper's name table is keyed by these values.
 */
public class BR {
    public static final int _all = 0;
    public static final int callback = 1;
    public static final int click = 2;
    public static final int controller = 3;
    public static final int errorDes = 4;
    public static final int errorDescription = 5;
    public static final int fragment = 6;
    public static final int isTransparent = 7;
    public static final int mIsTransparent = 8;
    public static final int resource = 9;
    public static final int vm = 10;
}
