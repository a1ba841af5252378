/*
 * Shared base for the Robolectric tests. The three shadows turn the banner load, the interstitial
 * load and analytics logEvent into appends to Sent, so tests inspect those lists rather than
 * anything sent out. AppCase's @Before empties the lists and clears favourites. Its helpers then
 * build MainActivity, advance the main looper, and read the title, list rows and started intents.
 */
package com.welberio.phototips

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.ArticleRepository
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.welberio.phototips.ui.MainActivity
import com.welberio.phototipspro.R
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.time.Duration

/** What the app hands the ads and analytics SDKs, kept here instead of being sent. */
object Sent {
    val banners = ArrayList<AdRequest>()
    val interstitials = ArrayList<AdRequest>()
    val events = ArrayList<Bundle>()
}

/** AdView's loadAd is a bridge to its package-private parent's. */
@Implements(className = "com.google.android.gms.ads.BaseAdView")
class ShadowAdView : ShadowViewGroup() {
    @Implementation fun loadAd(request: AdRequest) { Sent.banners += request }
}

@Implements(InterstitialAd::class)
class ShadowInterstitialAd {
    @Implementation fun loadAd(request: AdRequest) { Sent.interstitials += request }
}

@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    /**
     * Only the params bundle is kept and the event name is dropped, so tests can check parameters
     * but not which event was logged.
     */
    @Implementation fun logEvent(name: String, params: Bundle) { Sent.events += params }
}

/** Runs the app as the manifest joins it, with no favourites and nothing sent yet. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowAdView::class, ShadowInterstitialAd::class, ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.android.gms.ads", "com.google.firebase.analytics"]
)
/**
 * instrumentedPackages makes Robolectric instrument classes from those SDK packages, which the
 * listed shadows need in order to take effect.
 */
abstract class AppCase {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        Sent.banners.clear()
        Sent.interstitials.clear()
        Sent.events.clear()
        ArticleRepository.init(app)
        // init comes first so favouriteArticles reflects the stored ids. That list is a fresh
        // copy, so removing favourites while iterating it is fine. Ids without a loaded article
        // are not reached.
        ArticleRepository.favouriteArticles.forEach { ArticleRepository.removeFavourite(app, it.articleId) }
    }

    fun main(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Advances the paused main looper's clock by one second, running every task that falls due in
     * that time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Also draws the screen, which lets the drawer's slide settle. */
    fun settle(activity: Activity) {
        idle()
        val decor = activity.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        idle()
    }

    fun pick(main: MainActivity, id: Int) {
        // Fires the same selection handling a tap on that drawer item would, then settles the
        // screen.
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0)
        settle(main)
    }

    /**
     * Throws NullPointerException if the activity has no support action bar.
     */
    fun title(main: MainActivity) = main.supportActionBar!!.title.toString()

    fun titles(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        // Only rows the RecyclerView has laid out as children are read, so off-screen articles are
        // missing.
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.articleNameTextView).text.toString()
        }
    }

    /**
     * Removes the intent it returns from the recorded ones, so repeated calls after several clicks
     * each read a different intent.
     */
    fun started(): Intent = shadowOf(app).nextStartedActivity
}
