package com.obvadex.paymmSample;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
