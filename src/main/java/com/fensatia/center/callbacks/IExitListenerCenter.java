/*
 * A single callback with no arguments; the exit event carries no data.
 */
package com.fensatia.center.callbacks;

public interface IExitListenerCenter {
    void onExit();
}
