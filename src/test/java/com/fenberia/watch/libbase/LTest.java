/*
 * Checks how L gates log output by level. Each call goes both to logcat, which Robolectric's
 * ShadowLog captures, and to the L.__console hook, which this class swaps for a list recorder. A
 * tag object carries an enabled flag: a disabled tag drops debug and info, a release build drops
 * every level unless LOG_ERR_IN_RELEASE is set, and a null implementation stops all output. JUnit
 * runs AppTestBase's @Before before this class's own, so the release flag and log adapters are
 * already reset when the console is installed.
 */
package com.fenberia.watch.libbase;

import static org.junit.Assert.*;

import android.util.Log;

import com.fenberia.watch.libplatform.ui.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** L through the app's PlatformLogger and orhanobut's logcat adapter, and L.__console. */
public class LTest extends AppTestBase {
    final List<String> console = new ArrayList<>();
    /**
     * Two tags that differ only in the enabled flag; logcat gets the name with a "fenberia-"
     * prefix, as "fenberia-On".
     */
    final L.A on = new L.A("On", true), off = new L.A("Off", false);

    @Before
    public void console() {
        // Records each console line as "tag:text" so whole sequences can be compared; clearing
        // ShadowLog keeps lines from app setup from matching.
        L.__console = (tag, text) -> console.add(tag + ":" + text);
        ShadowLog.clear();
    }

    /** Logcat lines with a text, as "level tag". */
    static List<String> logcat(String text) {
        // Matching on message text isolates one call; the type is the Log priority number, so a
        // debug line reads "3 fenberia-On".
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).map(l -> l.type + " " + l.tag).collect(Collectors.toList());
    }

    /**
     * One message per level, each text starting with the level letter and tag name so logcat() can
     * find it alone.
     */
    void allLevels(L.A tag) {
        L.d(tag, "d-" + tag.getTag());
        L.i(tag, "i-" + tag.getTag());
        L.w(tag, "w-" + tag.getTag());
        L.e(tag, "e-" + tag.getTag());
    }

    @Test
    public void debugBuildSendsEveryLevelToLogcatAndConsole() {
        allLevels(on);
        assertEquals(List.of(Log.DEBUG + " fenberia-On"), logcat("d-On"));
        assertEquals(List.of(Log.INFO + " fenberia-On"), logcat("i-On"));
        assertEquals(List.of(Log.WARN + " fenberia-On"), logcat("w-On"));
        assertEquals(List.of(Log.ERROR + " fenberia-On"), logcat("e-On"));
        // The console gets the bare tag name, without the prefix that logcat shows.
        assertEquals(List.of("On:d-On", "On:i-On", "On:w-On", "On:e-On"), console);
    }

    @Test
    public void disabledTagMutesDebugAndInfoOnly() {
        allLevels(off);
        assertEquals(List.of(), logcat("d-Off"));
        assertEquals(List.of(), logcat("i-Off"));
        // Warn and error still reach the console although the tag is off.
        assertEquals(List.of("Off:w-Off", "Off:e-Off"), console);
    }

    @Test
    public void releaseBuildMutesAllUnlessErrorsAreAllowed() {
        L.SetReleaseBuild(true);
        allLevels(on);
        L.d("plain", "d-plain");
        assertEquals(List.of(), console);
        // "-On" matches every message of the first round, so no level reached logcat.
        assertEquals(List.of(), logcat("-On"));
        // With errors allowed, warn and error reach the console again; logcat is only checked for
        // the error line here.
        L.LOG_ERR_IN_RELEASE = true;
        allLevels(on);
        assertEquals(List.of("On:w-On", "On:e-On"), console);
        assertEquals(List.of(Log.ERROR + " fenberia-On"), logcat("e-On"));
    }

    @Test
    public void withoutLoggerNothingIsSent() {
        // Without an implementation the console hook is not reached either.
        L.SetImpl(null);
        allLevels(on);
        assertEquals(List.of(), console);
        assertEquals(List.of(), logcat("-On"));
    }
}
