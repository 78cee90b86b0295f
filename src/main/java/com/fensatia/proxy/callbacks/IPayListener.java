/*
 * Gives the game a proxy-package name for the center's pay callback, adding no methods.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.center.callbacks.IPayListenerCenter;

public interface IPayListener extends IPayListenerCenter {
}
