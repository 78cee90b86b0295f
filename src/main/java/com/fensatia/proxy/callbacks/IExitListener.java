/*
 * Gives the game a proxy-package name for the center's exit callback, adding no methods.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.center.callbacks.IExitListenerCenter;

public interface IExitListener extends IExitListenerCenter {
}
