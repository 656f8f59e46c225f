package com.bravavik.aikatsufc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
