/*
 * Gives the game a proxy-package name for the center's logout callback, adding no methods.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.center.callbacks.ILogoutListenerCenter;

public interface ILogoutListener extends ILogoutListenerCenter {
}
