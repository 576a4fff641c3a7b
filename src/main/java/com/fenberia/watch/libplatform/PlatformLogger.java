package com.fenberia.watch.libplatform;

import com.fenberia.watch.libbase.BaseLoggerI;
import com.orhanobut.logger.Logger;

/**
 * L's logger on Android: the lines go to orhanobut's Logger, and so to its adapters.
 */
public class PlatformLogger implements BaseLoggerI {
    @Override
    public void d(String text) {
        Logger.d(text);
    }

    @Override
    public void d(String tag, String text) {
        Logger.t(tag).d(text);
    }

    @Override
    public void w(String tag, String text) {
        Logger.t(tag).w(text);
    }

    @Override
    public void e(String text) {
        Logger.e(text);
    }

    @Override
    public void e(String tag, String text) {
        Logger.t(tag).e(text);
    }

    @Override
    public void i(String tag, String text) {
        Logger.t(tag).i(text);
    }
}
