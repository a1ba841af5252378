package com.welberio.phototips.misc

import android.app.Application
import android.content.Context

import b.o.a_2

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsApplication : Application() {

    private var analytics: FirebaseAnalytics? = null

    /**
     * Synchronized so that concurrent first calls create and cache a single instance.
     */
    @Synchronized
    fun getAnalytics(): FirebaseAnalytics {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this)
        }
        return analytics as FirebaseAnalytics
    }

    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        a_2.d(this)
    }

}
