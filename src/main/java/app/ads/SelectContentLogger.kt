/*
 * Sends Firebase Analytics "select_content" events for screen views and for content selections,
 * but only when SettingsPrefs holds a consent value of exactly 1. Both methods get the shared
 * analytics instance by casting the activity's application to AnalyticsApplication, so the app
 * must run under that Application class or the cast throws.
 */
package app.ads

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.welberio.phototips.misc.AnalyticsApplication

object SelectContentLogger {
    @JvmField val instance = this

    fun logScreenView(activity: Activity, screenName: String) {
        if (SettingsPrefs.getConsent(activity) == 1) {
            val bundle = Bundle()
            activity.application.also { application ->
                val analytics = (application as AnalyticsApplication).getAnalytics()
                analytics.also {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screenName)
                    // Screen views reuse the content event with a fixed "SCREEN" content type and
                    // the screen name as item id, so only that type sets them apart from
                    // logContentSelected events.
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN")
                    analytics.logEvent("select_content", bundle);
                }
            }
        }
    }

    fun logContentSelected(activity: Activity, itemType: String, itemValue: String) {
        if (SettingsPrefs.getConsent(activity) == 1) {
            val bundle = Bundle()
            activity.application.also { application ->
                val analytics = (application as AnalyticsApplication).getAnalytics()
                analytics.also {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemValue)
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemType)
                    analytics.logEvent("select_content", bundle)
                }
            }
        }
    }

}
