package com.fenberia.watch.libbase.system;

/**
 * Result codes: SUCCESS, errors (negative) and the remote app states that NodeEngine reports
 * (positive).
 */
public enum Result {
    SUCCESS(0),
    E_UNKNOWN(-1),
    E_NOT_SUPPORTED(-2),
    E_INVALID_ARG(-3),
    E_INVALID_STATE(-4),
    E_INVALID_FORMAT(-5),
    E_NO_DATA(-6),
    E_NOT_FOUND(-7),
    E_IO(-8),
    E_CONNECTION(-9),
    E_OFF(-10),
    E_UNAVAILABLE(-11),
    APP_INSTALLED_RUNNING(1),
    APP_INSTALLED_NOT_RUNNING(2),
    APP_UNAVAILABLE(3),
    APP_ERROR(4);

    public final int _value;

    Result(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public static Result fromInt(int i) {
        for (Result value : Result.values()) {
            if (value._value == i) {
                return value;
            }
        }

        return E_UNKNOWN;
    }
}
