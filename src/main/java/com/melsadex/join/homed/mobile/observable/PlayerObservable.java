package com.melsadex.join.homed.mobile.observable;

import java.util.Observable;

/**
 * The music player's channel: the player manager, the music service and the player screen post
 * the manager here whenever its state changes, and each of them observes it.
 */
public class PlayerObservable extends Observable {

    private static final PlayerObservable instance = new PlayerObservable();

    public static PlayerObservable getInstance() {
        return instance;
    }

    public void notifyChanged(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
