/*
 * Tests BaseSettings, which saves a subclass's annotated public fields to a properties file under
 * InfoFileSystem.DIR_HOME, named after the class, and restores them with load(). Each Setting*
 * annotation gives a default and optionally a key name; without one the field name is the key.
 * Fields without an annotation are neither saved nor loaded. A @SettingGeneric field holding
 * another BaseSettings is read from that object's own file. Each test points DIR_HOME at a fresh
 * temporary folder so no files carry over between tests.
 */
package com.fenberia.watch.libbase.settings;

import static org.junit.Assert.*;

import com.fenberia.watch.libbase.info.InfoFileSystem;
import com.fenberia.watch.libbase.system.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

public class BaseSettingsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    public static class Child extends BaseSettings {
        @SettingInteger(defVal = 9)
        public int depth;
    }

    public static class S extends BaseSettings {
        @SettingInteger(defVal = 7)
        public int count;
        @SettingString(name = "label", defVal = "none")
        public String text;
        @SettingBoolean(defVal = true)
        public boolean on;
        @SettingDouble(defVal = 1.5)
        public double ratio;
        @SettingLong(defVal = 8)
        public long big;
        /**
         * A Result value stored as a generic setting, with E_IO as its default.
         */
        @SettingGeneric
        @SettingResult(defVal = Result.E_IO)
        public Result res;
        @SettingGeneric
        public Child child = new Child();
        /**
         * No annotation, so save() skips it and load() leaves the initializer's value.
         */
        public int plain = 1;
    }

    @Before
    public void setHome() {
        InfoFileSystem.DIR_HOME = home.getRoot().getPath();
    }

    File file(BaseSettings s) {
        // Same path the tests expect BaseSettings to use: home, then getFileName(), then ".dat";
        // tests read or plant files through it.
        return new File(home.getRoot(), s.getFileName() + ".dat");
    }

    void write(BaseSettings s, String text) throws Exception {
        Files.writeString(file(s).toPath(), text);
    }

    @Test
    public void savedFieldsLoadIntoAFreshInstance() throws Exception {
        S s = new S();
        s.count = 3;
        s.text = "abc";
        s.on = false;
        s.ratio = 0.25;
        // 1L << 40 is past the int range, so this checks a long survives the round trip.
        s.big = 1L << 40;
        s.res = Result.E_OFF;
        s.child.depth = 4;
        s.plain = 2;
        s.save();
        Properties p = new Properties();
        p.load(new FileReader(file(s)));
        assertEquals("abc", p.getProperty("label"));
        // The text field is stored under "label", its annotation's name, and the unannotated field
        // is absent.
        assertFalse(p.containsKey("plain"));
        S t = new S();
        t.load();
        assertEquals(3, t.count);
        assertEquals("abc", t.text);
        assertFalse(t.on);
        assertEquals(0.25, t.ratio, 0);
        assertEquals(1L << 40, t.big);
        assertEquals(Result.E_OFF, t.res);
        assertEquals(4, t.child.depth);
        // Loading gives back 1 from the initializer, not the 2 that was set before save().
        assertEquals(1, t.plain);
    }

    @Test
    public void missingKeysTakeDefaults() {
        S t = new S();
        t.load();
        // Loading with no file in place creates one.
        assertTrue(file(t).isFile());
        assertEquals(7, t.count);
        assertEquals("none", t.text);
        assertTrue(t.on);
        assertEquals(1.5, t.ratio, 0);
        assertEquals(8, t.big);
        assertEquals(Result.E_IO, t.res);
        assertEquals(9, t.child.depth);
    }

    @Test
    public void emptyStoredValueKeepsIntButEmptiesString() throws Exception {
        // Both keys have empty values: the int keeps its prior 11 while the String takes "".
        write(new S(), "count=\nlabel=\n");
        S t = new S();
        t.count = 11;
        t.text = "kept?";
        t.load();
        assertEquals(11, t.count);
        assertEquals("", t.text);
    }

    @Test
    public void unparsableValueKeepsFieldAndOthersStillLoad() throws Exception {
        write(new S(), "count=abc\nbig=12\n");
        S t = new S();
        t.count = 11;
        t.load();
        // "abc" can't be parsed as an int, so count stays 11, and the failure doesn't stop big
        // from loading 12.
        assertEquals(11, t.count);
        assertEquals(12, t.big);
    }

    @Test
    public void nestedSettingsUseTheirOwnFile() throws Exception {
        write(new Child(), "depth=6\n");
        // The "depth" key in S's file is ignored; the child reads 6 from Child's file.
        write(new S(), "depth=1\n");
        S t = new S();
        t.load();
        assertEquals(6, t.child.depth);
    }

    @Test
    public void fileNameComesFromClassName() {
        // The full class name, lower-cased, with dots as underscores and the nested-class
        // separator as a double underscore.
        assertEquals("com_fenberia_watch_libbase_settings_basesettingstest__s", new S().getFileName());
    }
}
