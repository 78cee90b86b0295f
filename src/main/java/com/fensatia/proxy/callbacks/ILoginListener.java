/*
 * Gives the game a proxy-package name for the center's login callback, adding no methods.
 */
package com.fensatia.proxy.callbacks;

import com.fensatia.center.callbacks.ILoginListenerCenter;

public interface ILoginListener extends ILoginListenerCenter {
}
