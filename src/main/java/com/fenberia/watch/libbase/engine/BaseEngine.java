package com.fenberia.watch.libbase.engine;

import com.fenberia.watch.libbase.system.Observable;

/**
 * Base of the engines: each one is observable.
 */
public class BaseEngine extends Observable {
}
