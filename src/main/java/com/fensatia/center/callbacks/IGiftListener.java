/*
 * A single callback with no arguments; the gift adapters call it when a row's button is clicked.
 */
package com.fensatia.center.callbacks;

public interface IGiftListener {
    void onSend();
}
