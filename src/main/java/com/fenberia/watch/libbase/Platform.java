/*
 * Maps device platforms to fixed integer codes, with UNKNOWN for any code that does not match.
 */
package com.fenberia.watch.libbase;

public enum Platform {
    UNKNOWN(-1, "UNKNOWN"),
    ANDROID(1, "ANDROID"),
    IOS(2, "IOS"),
    HARMONY(3, "HARMONY");

    public int _valueNum;
    public String _valueStr;

    Platform(int valueNum, String valueStr) {
        this._valueNum = valueNum;
        this._valueStr = valueStr;
    }

    public int toInt() {
        return _valueNum;
    }

    /**
     * A linear scan over the values: 3 returns HARMONY, while 0 or 7 returns UNKNOWN, as does -1.
     */
    public static Platform fromInt(int i) {
        for (Platform value : Platform.values()) {
            if (value._valueNum == i) {
                return value;
            }
        }

        return UNKNOWN;
    }

    /**
     * Compares the numeric codes of the two platforms.
     */
    public boolean is(Platform _test) {
        return (this._valueNum == _test.toInt());
    }
}
