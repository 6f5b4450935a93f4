package com.prilelin.iris;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
