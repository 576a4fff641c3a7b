package com.fenberia.watch.libbase.system;

public interface ObservableI {
    void addObserver(Observer observer);

    void notifyObservers(int event, Result result, Object data);

    /**
     * Like notifyObservers, but an observer that throws does not stop the others.
     */
    void notifyObserversSafe(int event, Result result, Object data);

    default void notifyObservers(int event) {
        notifyObservers(event, Result.SUCCESS, null);
    }

    default void notifyObservers(Event event, Result result, Object data) {
        notifyObservers(event.getValue(), result, data);
    }

    interface Observer {
        void OnNewEvent(Object source, int event, Result result, Object data);
    }
}
