/*
 * A single callback whose flag tells whether a login dialog should be shown next.
 */
package com.fensatia.center.callbacks;

public interface ILogoutListenerCenter {
    void onLogout(boolean showLoginDialog);
}
