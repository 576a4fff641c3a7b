package com.fenberia.watch.libbase.locales;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app language: the system's when the locales folder has a file for it ("de.properties" for
 * German), else FALLBACK.
 */
public class AppLocale {
    public static final Locale FALLBACK = Locale.ENGLISH;
    public static final List<String> languages = new ArrayList<>();
    public static Locale lng = FALLBACK;

    public static void Open(String path) {
        languages.clear();
        File[] files = new File(path).listFiles();

        if (files == null) {
            return;
        }

        for (File f : files) {
            String name = f.getName();
            int dot = name.indexOf('.');
            languages.add(dot < 0 ? name : name.substring(0, dot));
        }
    }

    public static void SetLng(Locale system) {
        lng = (system != null && languages.contains(system.getLanguage())) ? new Locale(system.getLanguage()) : FALLBACK;
    }

    public static Locale GetLng() {
        return lng;
    }
}
