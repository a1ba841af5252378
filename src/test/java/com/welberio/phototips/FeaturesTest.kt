/*
 * Exercises the app's screens end to end on top of AppCase. The tests cover the splash hand-off,
 * category lists from the drawer, favourites, the article detail page, settings buttons, the theme
 * restart, the consent dialog, back handling and analytics. Each test builds activities through
 * Robolectric controllers and acts through views, menu ids or dialogs. It then checks titles, list
 * rows, started intents, stored preferences, or the ad requests and analytics bundles collected in
 * Sent.
 */
package com.welberio.phototips

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.SettingsPrefs
import app.data.ArticleRepository
import app.globals.AppState
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.welberio.phototips.ui.ArticleDetailActivity
import com.welberio.phototips.ui.MainActivity
import com.welberio.phototips.ui.SplashActivity
import com.welberio.phototipspro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class FeaturesTest : AppCase() {

    /**
     * Builds the splash with window focus and checks its image got an animation. It then polls up
     * to 50 times at 100 ms for the intent it starts; next!! fails the test if none came within
     * about five seconds.
     */
    private fun splashHandsOff(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().windowFocusChanged(true).get()
        assertTrue(shadowOf(splash.findViewById<View>(R.id.splashImage)).animations.isNotEmpty())
        var next: Intent? = null
        for (i in 0 until 50) {
            Thread.sleep(100)
            next = shadowOf(app).nextStartedActivity ?: continue
            break
        }
        return next!!
    }

    @Test
    fun splashStartsCrashReportingOnlyWithConsentThenOpensMain() {
        // With consent still at -2 the first splash run must leave the default uncaught-exception
        // handler untouched. After storing 1, a second run must replace it, which is how crash
        // reporting's start is observed.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertEquals(MainActivity::class.java.name, splashHandsOff().component!!.className)
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
        // After the splash runs, AppState must hold this app's own store address, the form
        // StoreHelper.subtitleFor builds.
        assertEquals("market://details?id=" + app.packageName, AppState.instance.currentSubtitle)
        SettingsPrefs.saveConsent(app, 1)
        splashHandsOff()
        assertNotSame(handler, Thread.getDefaultUncaughtExceptionHandler())
    }

    @Test
    fun mainScreenOpensOnBasicsOrOnFavouritesWithABanner() {
        // With no favourites the main screen opens on basics, listing articles in file order. One
        // banner request is made; reset emptied Sent beforehand.
        val main = main().get()
        assertEquals(app.getString(R.string.basics), title(main))
        assertEquals(listOf("Understanding Aperture", "Shutter Speed in Practice"), titles(main))
        assertEquals(1, Sent.banners.size)
        ArticleRepository.addFavourite(app, "4")
        // Once favourite 4 is stored, a newly built MainActivity opens on the favourites category
        // instead.
        val again = main().get()
        assertEquals(app.getString(R.string.cat_favorites), title(again))
        assertEquals(listOf("Bounce Your Flash"), titles(again))
    }

    @Test
    fun drawerPickListsItsCategoryAndIsShownAgainOnResume() {
        val controller = main()
        val main = controller.get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opened without animation so the pick starts from an open drawer; settle inside pick lets
        // the closing slide finish before isDrawerOpen is checked.
        drawer.openDrawer(GravityCompat.START, false)
        pick(main, R.id.nav_flash)
        assertEquals(app.getString(R.string.flash), title(main))
        assertEquals(listOf("Bounce Your Flash"), titles(main))
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Picking a category also loads exactly one interstitial.
        assertEquals(1, Sent.interstitials.size)
        // Pausing and resuming must keep the flash list rather than fall back to the first
        // category.
        controller.pause().resume()
        idle()
        assertEquals(listOf("Bounce Your Flash"), titles(main))
    }

    @Test
    fun favouritesShowTheEmptyViewOrTheFavourites() {
        val main = main().get()
        // With no favourites the empty view replaces the list. The second pick re-reads the
        // repository, so favourite 3 added in between appears.
        pick(main, R.id.nav_favorites)
        assertEquals(app.getString(R.string.cat_favorites), title(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(android.R.id.empty).visibility)
        assertEquals(View.GONE, main.findViewById<View>(android.R.id.list).visibility)
        ArticleRepository.addFavourite(app, "3")
        pick(main, R.id.nav_favorites)
        assertEquals(View.GONE, main.findViewById<View>(android.R.id.empty).visibility)
        assertEquals(listOf("Why a Tripod Helps"), titles(main))
    }

    @Test
    fun openedArticleShowsItsTitleBodyWithImagesBannerAndUpArrow() {
        val main = main().get()
        // Tapping the first basics row loads one interstitial and starts the detail screen with
        // ARTICLE_ID 1. Robolectric does not launch started activities itself, so the intent is
        // fed to a detail activity built here.
        main.findViewById<RecyclerView>(android.R.id.list).getChildAt(0).performClick()
        assertEquals(1, Sent.interstitials.size)
        val intent = started()
        assertEquals("1", intent.getStringExtra("ARTICLE_ID"))
        val detail = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
        val article = ArticleRepository.findArticle("1")!!
        assertEquals(article.title, detail.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        val p = article.paragraphs
        // The body expected is paragraphs 0 and 1, then the asset image as a full-width <img> in
        // its own <p>, then paragraph 2, all inside html and body.
        val image = "<p><img src=\"file:///android_asset/img/aperture_diagram.webp\" width=\"100%\"></p>"
        assertEquals("<html><body><p>${p[0]}</p><p>${p[1]}</p>$image<p>${p[2]}</p></body></html>",
            shadowOf(detail.findViewById<WebView>(R.id.articleBodyWV)).lastLoadDataWithBaseURL.data)
        // The main screen's banner plus the detail screen's makes two. With consent still unset,
        // the latest asks for non-personalised ads with npa 1.
        assertEquals(2, Sent.banners.size)
        assertEquals("1", npa(Sent.banners.last()))
        // The up arrow must be shown, and clicking home must finish the detail activity.
        assertTrue(detail.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(detail).clickMenuItem(android.R.id.home)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun favouriteButtonTogglesItsIconAndIsStored() {
        val intent = Intent(app, ArticleDetailActivity::class.java).putExtra("ARTICLE_ID", "2")
        // Builds a new detail activity on every call, so reopened reads the favourite state back
        // from the repository rather than from the first view.
        fun fab() = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
            .findViewById<FloatingActionButton>(R.id.favoriteFab)
        val fab = fab()
        assertEquals(R.drawable.ic_favorite_outline_red_a400_24dp, shadowOf(fab.drawable).createdFromResId)
        fab.performClick()
        assertEquals(R.drawable.ic_favorite_red_a400_24dp, shadowOf(fab.drawable).createdFromResId)
        // The "favourites" preferences must hold exactly id 2 under "ids".
        assertEquals(setOf("2"), app.getSharedPreferences("favourites", 0).getStringSet("ids", null))
        val reopened = fab()
        assertEquals(R.drawable.ic_favorite_red_a400_24dp, shadowOf(reopened.drawable).createdFromResId)
        // A second click unsets the favourite both in the repository and on the icon.
        reopened.performClick()
        assertFalse(ArticleRepository.isFavourite("2"))
        assertEquals(R.drawable.ic_favorite_outline_red_a400_24dp, shadowOf(reopened.drawable).createdFromResId)
    }

    @Test
    fun settingsButtonsOpenMailStorePagesAndPolicy() {
        val main = main().get()
        pick(main, R.id.nav_settings)
        assertEquals(app.getString(R.string.action_settings), title(main))
        // Taps a view and returns the intent that tap started.
        fun click(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return started()
        }
        // The email button's intent carries the mail intent in EXTRA_INTENT, as a chooser does: a
        // mailto address of my_email_address with the app name as subject.
        val email = click(R.id.emailButton).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", email.scheme)
        assertEquals(app.getString(R.string.my_email_address), email.data!!.schemeSpecificPart)
        assertEquals(app.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(main.findViewById<View>(R.id.buyButton).isEnabled)
        // Buy opens the PRO package's store page, rate opens this app's own page, and privacy
        // opens the policy address exactly as the string resource gives it.
        assertEquals("market://details?id=com.welberio.phototipspro", click(R.id.buyButton).dataString)
        assertEquals("market://details?id=" + app.packageName, click(R.id.rateAppButton).dataString)
        assertEquals(app.getString(R.string.privacy_policy_url), click(R.id.privacyButton).dataString)
    }

    @Test
    fun themePickIsStoredAndEveryScreenRestartsInIt() {
        val main = main().get()
        // A fresh install resolves to AppTheme_Light, the first entry of the themes array.
        assertEquals(R.style.AppTheme_Light, main.themeResId)
        pick(main, R.id.nav_settings)
        main.findViewById<View>(R.id.changeThemeButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("Dark", SettingsPrefs.getTheme(app))
        assertTrue(main.isFinishing)
        val restart = started()
        assertEquals(main.intent.component, restart.component)
        // Both the restarted main screen and a newly opened detail screen must come up in
        // AppTheme_Dark.
        assertEquals(R.style.AppTheme_Dark, Robolectric.buildActivity(MainActivity::class.java, restart).setup().get().themeResId)
        val detail = Intent(app, ArticleDetailActivity::class.java).putExtra("ARTICLE_ID", "1")
        assertEquals(R.style.AppTheme_Dark, Robolectric.buildActivity(ArticleDetailActivity::class.java, detail).setup().get().themeResId)
    }

    @Test
    fun moreAppsIconOpensThatAppsStorePage() {
        val main = main().get()
        pick(main, R.id.nav_more_apps)
        assertEquals(app.getString(R.string.action_more_apps), title(main))
        // The more-apps icon opens that app's store page directly, with no chooser in between.
        main.findViewById<View>(R.id.macroToolsIV).performClick()
        assertEquals("market://details?id=com.example.macrocalculator.free", started().dataString)
    }

    @Test
    fun getProItemOpensTheProStorePage() {
        val main = main().get()
        // In this build the Get PRO drawer item is visible, and picking it opens the PRO package's
        // store page.
        assertTrue(main.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_get_pro).isVisible)
        pick(main, R.id.nav_get_pro)
        assertEquals("market://details?id=com.welberio.phototipspro", started().dataString)
    }

    /**
     * Reads the npa value AdManager.consentExtras puts in the AdMob network extras; null when
     * there is no bundle or no npa key.
     */
    private fun npa(request: AdRequest) = request.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    /**
     * Clicks a button of the latest alert dialog, then idles so the answer's callbacks run.
     */
    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    @Test
    fun consentIsAskedOnceStoredAndDecidesNonPersonalisedAds() {
        // On first launch consent is -2, so the dialog is shown and the first banner already
        // carries npa 1. The positive answer stores 1. A second MainActivity then shows no new
        // dialog, as the latest is the same object, and its banner has no npa.
        main()
        assertEquals("1", npa(Sent.banners.last()))
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, SettingsPrefs.getConsent(app))
        val asked = ShadowAlertDialog.getLatestAlertDialog()
        val main = main().get()
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog())
        assertNull(npa(Sent.banners.last()))
        pick(main, R.id.nav_settings)
        // Reopening consent from settings and choosing the neutral answer stores 0, which brings
        // npa 1 back on the next banner.
        main.findViewById<View>(R.id.consentDialog).performClick()
        answer(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(0, SettingsPrefs.getConsent(app))
        main()
        assertEquals("1", npa(Sent.banners.last()))
    }

    @Test
    fun backClosesTheDrawerElseAsksBeforeExit() {
        val main = main().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        // While the drawer is open, back only closes it; settle lets the slide finish.
        main.onBackPressed()
        settle(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Each later back press shows the exit question. The negative button keeps the activity
        // and the positive one finishes it, and both dismiss the dialog.
        fun exit(button: Int) {
            main.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.getString(R.string.are_you_sure_exit), dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(button).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        exit(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(main.isFinishing)
        exit(DialogInterface.BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun selectionsReachAnalyticsOnlyWithConsentOne() {
        // With consent at its default -2, picking flash logs nothing. After storing 1, the same
        // pick logs a bundle whose ITEM_ID is the flash label.
        val main = main().get()
        pick(main, R.id.nav_flash)
        assertTrue(Sent.events.isEmpty())
        SettingsPrefs.saveConsent(app, 1)
        pick(main, R.id.nav_flash)
        assertEquals(app.getString(R.string.flash), Sent.events.last().getString(FirebaseAnalytics.Param.ITEM_ID))
    }
}
