package com.fenberia.watch.libplatform;

public final class BuildConfig {
    public static final boolean IS_DEBUG_BUILD = true;
}
