package com.fenberia.watch.example;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.core.BaseCoreI;
import com.fenberia.watch.libbase.system.State;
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
     * Logs to a file while the app is created (its home folder is known then).
     */
    @Override
    public boolean _isLogToFile() {
        return getState() == State.STATE_CREATE.getValue();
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
