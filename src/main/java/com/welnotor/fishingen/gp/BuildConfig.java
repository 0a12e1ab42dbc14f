package com.welnotor.fishingen.gp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
