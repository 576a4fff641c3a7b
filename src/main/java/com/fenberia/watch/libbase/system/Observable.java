package com.fenberia.watch.libbase.system;

import com.fenberia.watch.libbase.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers may be added or removed from any thread, also while they are being notified.
 */
public class Observable implements ObservableI {
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void removeAllObservers() {
        observers.clear();
    }

    @Override
    public void notifyObservers(int event, Result result, Object data) {
        for (Observer o : observers) {
            o.OnNewEvent(this, event, result, data);
        }
    }

    @Override
    public void notifyObserversSafe(int event, Result result, Object data) {
        for (Observer o : observers) {
            try {
                o.OnNewEvent(this, event, result, data);
            } catch (Exception e) {
                L.ex(new L.A(this, true), "observer failed, event: " + event, e);
            }
        }
    }
}
