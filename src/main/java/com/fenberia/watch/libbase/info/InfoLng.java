package com.fenberia.watch.libbase.info;

import java.util.Locale;

public class InfoLng {
    public static Locale SYSTEM = Locale.ENGLISH;
    public static Locale APP = Locale.ENGLISH;
}
