/*
 * Gives the game a proxy-package name for the center's init callback, adding no methods.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.center.callbacks.IInitListenerCenter;

public interface IInitListener extends IInitListenerCenter {
}
