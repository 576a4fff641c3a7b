package com.fenberia.watch.libbase.system;

/**
 * States are negative, so a state field can also hold a view id (0 or more).
 */
public enum State {
    STATE_OFF(-1),
    STATE_CREATE(-2),
    STATE_DESTROY(-3);

    public final int _value;

    State(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }
}
