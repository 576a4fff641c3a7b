package com.fenberia.watch.libbase.system;

import com.fenberia.watch.libbase.ui.AppInstance;

/**
 * Runs a task once after a delay, on its own thread or on the view manager's UI thread.
 */
public class DelayTask {
    public final String name;
    public final long delayMs;
    public final Runnable run;
    public boolean useMainThread = false;

    public DelayTask(String name, long delayMs, Runnable run) {
        this.name = name;
        this.delayMs = delayMs;
        this.run = run;
    }

    public DelayTask setUseMainThread(boolean useMainThread) {
        this.useMainThread = useMainThread;
        return this;
    }

    public void start() {
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }

            if (useMainThread) {
                AppInstance.Get()._getViewManager()._runOnUiThread(run);
            } else {
                run.run();
            }
        }, name).start();
    }
}
