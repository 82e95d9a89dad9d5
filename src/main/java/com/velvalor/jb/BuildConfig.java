package com.velvalor.jb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
