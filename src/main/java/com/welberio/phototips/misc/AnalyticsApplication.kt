/*
 * Application subclass that installs MultiDex when the base context is attached and creates the
 * FirebaseAnalytics instance lazily on first request.
 */
package com.welberio.phototips.misc

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsApplication : Application() {

    private var analytics: FirebaseAnalytics? = null

    /**
     * Synchronized so that racing first calls still create only one instance.
     */
    @Synchronized
    fun getAnalytics(): FirebaseAnalytics {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this)
        }
        return analytics!!
    }

    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
