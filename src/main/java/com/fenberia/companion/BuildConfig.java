package com.fenberia.companion;

public final class BuildConfig {
    public static final boolean IS_DEBUG_BUILD = true;
}
