package com.fenberia.watch.libbase.system;

public enum Event {
    EVENT_NONE(0),
    EVENT_DOWN(1),
    EVENT_MOVE(2),
    EVENT_UP(3),
    EVENT_CONNECT(100),
    EVENT_DISCONNECT(101),
    EVENT_NEW_DATA(102);

    public final int _value;

    Event(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    public boolean is(int value) {
        return _value == value;
    }
}
