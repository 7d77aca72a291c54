package com.selbetro.cdt13;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
