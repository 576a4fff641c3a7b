package com.fenberia.watch.libbase.device;

import com.fenberia.watch.libbase.system.Observable;
import com.fenberia.watch.libbase.ui.BaseContextI;

/**
 * Watches a connection and tells its observers of Event.EVENT_CONNECT and EVENT_DISCONNECT.
 */
public abstract class BaseNetManager extends Observable {
    public abstract void open(BaseContextI context);

    public abstract void close(BaseContextI context);

    public abstract void scan();
}
