package com.landalia.unilauncher;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
