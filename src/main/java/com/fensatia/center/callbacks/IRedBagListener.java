/*
 * A single no-argument callback for the receive event.
 */
package com.fensatia.center.callbacks;

public interface IRedBagListener {
    void onReceive();
}
