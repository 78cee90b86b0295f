/*
 * Forwards each application lifecycle callback to the shared GambleSDK instance after the matching
 * superclass call, so it sees creation, base-context attachment, configuration changes and
 * termination.
 */
package com.ixviza.wxxyxcxqxhw

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.fensatia.proxy.GambleSDK

class GameApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        GambleSDK.getInstance().onApplicationCreate(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Android runs attachBaseContext before onCreate, so the SDK receives the base context
        // first.
        GambleSDK.getInstance().onApplicationAttachBaseContext(this, base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        GambleSDK.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onTerminate() {
        super.onTerminate()
        GambleSDK.getInstance().onApplicationTerminate(this)
    }
}
