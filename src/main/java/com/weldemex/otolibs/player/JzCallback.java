/*
 * Player events that a host receives from BaseJzPlayer subclasses once it has been passed to
 * setCallback.
 */
package com.weldemex.otolibs.player;

public interface JzCallback {
    void onCompletion();

    void onError();

    void onStatePreparing();

    void onStatePlaying();
}
