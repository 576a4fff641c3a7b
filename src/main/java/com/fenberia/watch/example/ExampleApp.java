package com.fenberia.watch.example;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.core.BaseCoreI;
import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libplatform.ui.PlatformApp;

/**
 * The example watch app: the library's caller. Its core is open while the app
 * runs; it logs to a file.
 */
public class ExampleApp extends PlatformApp<ExampleApp.Core, ExampleViewManager> {
    public ExampleApp() {
        super(Core.class);
    }

    /**
     * Logs to a file once the home folder is known (doCreate's first step).
     */
    @Override
    public boolean _isLogToFile() {
        return !InfoFileSystem.DIR_HOME.isEmpty();
    }

    @Override
    public void _onCreate() {
        L.w(TAG, "example created, core: " + _core);
    }

    @Override
    public void _onDestroy() {
        L.w(TAG, "example destroyed");
    }

    public static class Core implements BaseCoreI {
        public boolean open = false;

        @Override
        public void open(BaseContextI context) {
            open = true;
        }

        @Override
        public void close(BaseContextI context) {
            open = false;
        }
    }
}
