/*
 * Runs ExampleViewManager under ExampleApp through a fixed sequence: start, switch to the detail
 * view with "hello", back, then pause, stop and destroy. After each step it prints the app state,
 * the view shown and visibility. It ends by printing every ".txt" file in InfoFileSystem.DIR_HOME
 * line by line.
 */
package com.fenberia.watch.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libplatform.ui.view.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs the example watch app under Robolectric: start, a switch to the detail view with an
 * argument, back, and finish; then prints the app's log file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class WatchExampleStart {
    @Test
    public void run() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so a view is already shown.
        ActivityController<ExampleViewManager> controller = Robolectric.buildActivity(ExampleViewManager.class).setup();
        ExampleViewManager manager = controller.get();
        System.out.println("started: app state " + app.getState() + ", core open " + app._core.open + ", view shown " + manager.getState());

        manager._switchToView(ExampleViewManager.VIEW_DETAIL, "hello");
        PlatformView detail = manager._getPlatformView(ExampleViewManager.VIEW_DETAIL);
        System.out.println("switched: view shown " + manager.getState() + ", arg " + detail._getArg() + ", main visible " + manager._getPlatformView(-1)._isVisible());

        // Back hides the current detail view and finishes the activity.
        manager.onBackPressed();
        System.out.println("back: finishing " + manager.isFinishing() + ", detail visibility " + detail.getBridge().getVisibility());

        controller.pause().stop().destroy();
        // Drains the main looper so work posted during destroy runs before the app state is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("destroyed: app state " + app.getState() + ", core " + app._core);

        // Only files ending in ".txt" are printed, each line indented under its file name.
        for (File f : new File(InfoFileSystem.DIR_HOME).listFiles((dir, name) -> name.endsWith(".txt"))) {
            System.out.println("log file " + f.getName() + ":");
            Files.readAllLines(f.toPath()).forEach(l -> System.out.println("  " + l));
        }
    }
}
