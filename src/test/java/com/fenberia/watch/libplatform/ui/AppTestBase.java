/*
 * Base for Robolectric tests on ExampleApp. Before each test it clears the static state left by
 * app startup and earlier tests, removes every global Logger adapter, and runs the app's
 * pre-logger setup again. start() then builds an activity through setup.
 */
package com.fenberia.watch.libplatform.ui;

import android.content.Intent;

import com.fenberia.watch.example.ExampleApp;
import com.fenberia.watch.example.ExampleViewManager;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.ui.AppInstance;
import com.orhanobut.logger.Logger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The example app, with the statics a test relies on reset and only this app's log adapters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public abstract class AppTestBase {
    protected ExampleApp app;

    @Before
    public void resetStatics() {
        // Emptied so a home left by an earlier test can't satisfy later checks.
        InfoFileSystem.DIR_HOME = "";
        AppInstance.Set(null);
        L.__console = null;
        L.SetReleaseBuild(false);
        // Logger adapters are global and would otherwise pile up across tests.
        Logger.clearLogAdapters();
        app = (ExampleApp) RuntimeEnvironment.getApplication();
        // Runs after the resets, so the pre-logger setup starts from cleared state.
        app._init_pre_logger();
    }

    protected ActivityController<ExampleViewManager> start() {
        // setup() drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(ExampleViewManager.class).setup();
    }

    protected <T extends ExampleViewManager> ActivityController<T> start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup();
    }
}
