/*
 * Covers ExampleApp's lifecycle as Robolectric activities drive it. The constructor sets logging
 * and debug flags from the build. The first view manager fills InfoApp, InfoFileSystem and
 * InfoLng, copies assets when the stored version differs, registers ICU data and opens the core.
 * Finishing the activity destroys the app, while a recreated activity keeps the core and counts a
 * restart. App state ignores a destroy before create and a second create. Once the app runs, the
 * tests also check the log file written in home between its markers and Res lookups of ids,
 * colours and assets.
 */
package com.fenberia.watch.libplatform.ui;

import static org.junit.Assert.*;

import com.fenberia.watch.example.ExampleApp;
import com.fenberia.watch.example.ExampleViewManager;
import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.cons.BaseDebug;
import com.fenberia.watch.libbase.info.InfoApp;
import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.info.InfoLng;
import com.fenberia.watch.libbase.info.InfoRuntime;
import com.fenberia.watch.libbase.resource.Res;
import com.fenberia.watch.libbase.system.State;
import com.fenberia.watch.libbase.ui.AppInstance;
import com.fenberia.watch.libplatform.PlatformLogger;
import com.fenberia.watch.libplatform.R;
import com.fenberia.watch.libplatform.resource.PlatformReader;
import com.ibm.icu.impl.ICUBinary;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppTest extends AppTestBase {
    /**
     * State values as ints, compared with app.getState().
     */
    static final int CREATE = State.STATE_CREATE.getValue(), DESTROY = State.STATE_DESTROY.getValue();

    /**
     * Marking the activity finishing before teardown is what separates this from recreate(), which
     * also destroys the activity but keeps the app.
     */
    static void finish(ActivityController<? extends ExampleViewManager> c) {
        c.get().finish();
        c.pause().stop().destroy();
    }

    @Test
    public void constructorSetsLoggingDebugAndEmulatorFlags() {
        // Flags start opposite to what the constructor sets, so each assertion proves the
        // constructor changed them.
        L.SetReleaseBuild(true);
        BaseDebug.SetEnabled(false);
        L.__logger = null;
        // A generic emulator fingerprint sets EMULATOR; the device-style fingerprint after it
        // clears it.
        ShadowBuild.setFingerprint("generic/sdk_gwear/x86");
        new ExampleApp();
        assertFalse(L.RELEASE_BUILD);
        assertTrue(L.LOG_ERR_IN_RELEASE);
        assertTrue(BaseDebug.IsEnabled());
        assertTrue(BaseDebug.EMULATOR);
        assertTrue(L.__logger instanceof PlatformLogger);
        ShadowBuild.setFingerprint("acme/watch/w1:14/user");
        new ExampleApp();
        assertFalse(BaseDebug.EMULATOR);
    }

    @Test
    public void firstViewManagerCreatesApp() {
        ExampleViewManager vm = start().get();
        assertEquals(app.getDataDir().getAbsolutePath(), InfoFileSystem.DIR_HOME);
        assertEquals("com.fenberia.companion", InfoApp.PACKAGE);
        assertEquals("3.0.0", InfoApp.VERSION_NAME);
        assertEquals(3, InfoApp.VERSION_CODE);
        assertTrue(Res.read instanceof PlatformReader);
        // On a first run the assets are copied, so the English locale file exists in home.
        assertTrue(new File(InfoFileSystem.DIR_HOME, "locales/en.properties").isFile());
        assertEquals(Locale.ENGLISH, InfoLng.APP);
        assertTrue(app._core.open);
        assertEquals(CREATE, app.getState());
        assertSame(app, AppInstance.Get());
        assertSame(vm, app.viewManager);
    }

    @Test
    public void assetsAreCopiedOnlyWhenVersionChanged() {
        // Home is set before save() so LastVersion writes where startup reads it.
        InfoFileSystem.DIR_HOME = app.getDataDir().getAbsolutePath();
        InfoApp.LastVersion last = new InfoApp.LastVersion();
        // "versionCode/versionName" matching the app's 3 and 3.0.0, so startup sees no change and
        // copies nothing.
        last.version = "3/3.0.0";
        last.save();
        start();
        assertFalse(InfoApp.VERSION_CHANGED);
        assertFalse(new File(InfoFileSystem.DIR_HOME, "locales").exists());
        assertEquals(CREATE, app.getState());
    }

    @Test
    @Config(qualifiers = "de")
    public void appLanguageIsSystemOneWhenItHasAFile() {
        start();
        assertEquals(new Locale("de"), InfoLng.APP);
    }

    @Test
    @Config(qualifiers = "fr")
    public void appLanguageFallsBackToEnglish() {
        start();
        // The system language stays French in SYSTEM while APP falls back to English.
        assertEquals("fr", InfoLng.SYSTEM.getLanguage());
        assertEquals(Locale.ENGLISH, InfoLng.APP);
    }

    @Test
    public void recreatedActivityRunsDoRecreateNotDoCreate() {
        ActivityController<ExampleViewManager> c = start();
        ExampleViewManager first = c.get();
        ExampleApp.Core core = app._core;
        // Read before recreate(), so an unchanged count shows the old manager left as the new one
        // joined.
        int count = InfoRuntime.getViewManagerCount();
        c.recreate();
        assertNotSame(first, c.get());
        assertTrue(c.get().isRecreate);
        assertSame(c.get(), app.viewManager);
        assertSame(core, app._core);
        assertTrue(core.open);
        assertEquals(CREATE, app.getState());
        assertEquals(count, InfoRuntime.getViewManagerCount());
        assertEquals(1, InfoRuntime.getViewManagerRestart());
    }

    @Test
    public void finishDestroysAppAndANewCreateIsAccepted() {
        ActivityController<ExampleViewManager> c = start();
        ExampleApp.Core core = app._core;
        finish(c);
        // Finishing closes the core, then releases it and clears the instance; a later start()
        // builds a new, open core.
        assertFalse(core.open);
        assertNull(app._core);
        assertNull(AppInstance.Get());
        assertEquals(DESTROY, app.getState());
        start();
        assertEquals(CREATE, app.getState());
        assertNotSame(core, app._core);
        assertTrue(app._core.open);
    }

    @Test
    public void appStateRefusesDestroyBeforeCreateAndASecondCreate() {
        // Destroy while still OFF changes nothing.
        app.doDestroy(null);
        assertEquals(State.STATE_OFF.getValue(), app.getState());
        ExampleViewManager vm = start().get();
        ExampleApp.Core core = app._core;
        // A second doCreate, and then a second activity, leave the same core open and the state at
        // CREATE.
        app.doCreate(vm);
        start();
        assertSame(core, app._core);
        assertTrue(core.open);
        assertEquals(CREATE, app.getState());
    }

    /** The lines of the newest log file in home, checked to lie between the open and close markers. */
    static List<String> lastLog(String home) throws Exception {
        File[] files = new File(home).listFiles((d, n) -> n.endsWith(".txt"));
        // Taking the last name after sorting relies on log file names sorting in creation order.
        Arrays.sort(files);
        List<String> lines = Files.readAllLines(files[files.length - 1].toPath());
        assertTrue(lines.get(0).startsWith("|-1|") && lines.get(0).endsWith("|=== OPEN LOGGER ==="));
        assertTrue(lines.get(lines.size() - 1).endsWith("|=== CLOSE LOGGER ==="));
        return lines;
    }

    @Test
    public void logLinesGoToFileBetweenMarkersAgainAfterANewCreate() throws Exception {
        ActivityController<ExampleViewManager> c = start();
        String home = InfoFileSystem.DIR_HOME;
        L.w("T", "to the file");
        finish(c);
        // The first run leaves exactly one log file.
        assertEquals(1, new File(home).listFiles((d, n) -> n.endsWith(".txt")).length);
        assertTrue(lastLog(home).stream().anyMatch(l -> l.startsWith("|5|") && l.endsWith("|to the file")));
        c = start();
        L.w("T", "second run");
        finish(c);
        List<String> lines = lastLog(home);
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("|5|") && l.endsWith("|second run")));
        // The newest file lacks the first run's line, so the new create started a new log rather
        // than adding to the old one.
        assertFalse(lines.stream().anyMatch(l -> l.endsWith("|to the file")));
    }

    @Test
    public void resReadsIdsColoursAndAssetsByName() throws Exception {
        start();
        // The id is found by name and matches the generated R.id; the colour comes back as opaque
        // black in ARGB.
        assertEquals(R.id.view_root_root_id, Res.read.id("view_root_root_id"));
        assertEquals(0xFF000000, Res.read.color("main_view_bg"));
        // stream() joins its path parts under the assets; the copied file holds "lng=en".
        try (InputStream in = Res.read.stream("locales", "en.properties")) {
            assertEquals("lng=en", new String(in.readAllBytes()).trim());
        }
        // A missing asset yields null rather than an exception.
        assertNull(Res.read.stream("missing.png"));
    }

    @Test
    public void appRegistersItsCachingIcuData() {
        start();
        // The app's icuData is registered in ICUBinary.DATA_FILES with caching switched on.
        assertTrue(ICUBinary.DATA_FILES.contains(app.icuData));
        assertTrue(app.icuData.cacheData);
    }
}
