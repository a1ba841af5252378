/*
 * Hosts the app's single navigation screen, where choosing an entry in a category drawer swaps the
 * fragment in the container, sets the toolbar title and logs the choice. onCreate applies the
 * theme, starts the GDPR consent check, loads or hides the banner ad and wires the drawer. Consent
 * results come back through the Gdpr.Callback methods this activity implements. The chosen menu id
 * is kept in AppState.instance.selectedNavId, and onResume and onResumeFragments re-run
 * selectNavItem with it, so the stored id decides what is shown after every return to the screen.
 * PRO status from AppState hides both the ads and the Get PRO entry.
 */
package com.welberio.phototips.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.ads.AdManager
import app.ads.PrivacyPolicy
import app.ads.SelectContentLogger
import app.ads.SettingsPrefs
import app.ads.StoreHelper
import app.ads.ThemeHelper
import app.data.ArticleRepository
import app.globals.AppState
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.welberio.phototipspro.R
import gdpr.ConsentRequest
import gdpr.ConsentState
import gdpr.Gdpr

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, Gdpr.Callback {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Apply theme before inflating views
            setTheme(ThemeHelper.instance.resolveTheme(this))
            setContentView(R.layout.main_activity)

            // Initialise GDPR consent handling
            Gdpr.getInstance().init(this)
            // Both calls receive this activity as the Gdpr.Callback. checkConsent gets a setup
            // built the same way as the one onConsentNeeded later passes to showDialog.
            Gdpr.getInstance().checkConsent(this, PrivacyPolicy.instance.createGdprSetup())

            // setupAds only needs the AdView from the inflated layout, so it must stay after
            // setContentView.
            setupAds()

            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            val toolbar = findViewById<Toolbar>(R.id.mainToolbar)
            setSupportActionBar(toolbar)

            // The anonymous toggle hides the soft keyboard whenever the drawer finishes opening or
            // closing, so a keyboard raised by a fragment does not stay over the drawer or the
            // next screen.
            val toggle = object : ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    hideKeyboard()
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    hideKeyboard()
                }
            }
            drawer.addDrawerListener(toggle)
            // syncState sets the toolbar's drawer indicator to match whether the drawer is
            // currently open.
            toggle.syncState()

            val navView = findViewById<NavigationView>(R.id.navView)
            navView.setNavigationItemSelectedListener(this)

            // Hide Get PRO if already purchased
            updateProMenuItem()

            // When consentShown is false, R.id.favoriteFab is passed in. It matches no branch in
            // selectNavItem's when, so the else branch shows Favourites if ArticleRepository has
            // favourite articles and Basics otherwise. The id is also stored as selectedNavId, so
            // later resumes repeat that same fallback.
            if(AppState.instance.consentShown.not()){
                selectNavItem(R.id.favoriteFab)
            }

            // Hide "GET PRO" menu item if PRO user
            if (AppState.instance.isProVersion) {
                navView.menu.findItem(R.id.nav_get_pro).isVisible = false
            }
        }


        override fun onCreateOptionsMenu(menu: Menu): Boolean {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.main, menu)
            return true
        }

        /**
         * Reopens the consent dialog with a fresh setup from PrivacyPolicy and the location
         * already held in the current consent state.
         */
        override fun onConsentNeeded(data: ConsentRequest?) {
            val gdpr = Gdpr.getInstance()
            gdpr.showDialog(this, PrivacyPolicy.instance.createGdprSetup(), gdpr.consentState.location)
        }

        override fun onConsentUpdate(state: ConsentState?, changed: Boolean) {
            // Only a personal consent is saved as 1, and any other consent is saved as 0. setupAds
            // runs only from onCreate, so the saved value affects ad requests from the next
            // creation of this activity.
            val gdprConsent = if (state!!.consent.isPersonal) 1 else 0
            SettingsPrefs.instance.saveConsent(this, gdprConsent)
        }

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Handle item selection
            selectNavItem(item.itemId)
            // The interstitial is loaded only on user taps, including Get PRO. Automatic
            // reselection from onResume and onResumeFragments() does not load it.
            AdManager.instance.loadInterstitial(getString(R.string.interstitial_ad_unit_id), this)
            return true
        }

        /**
         * This and onResume both re-run selectNavItem, so each return to the activity replaces the
         * container fragment, closes the drawer and logs a selection again. Any exception from
         * that is swallowed.
         */
        override fun onResumeFragments() {
            super.onResumeFragments()
            // Refresh the selected category content
            try {
                selectNavItem(AppState.instance.selectedNavId)
            } catch (e: Exception) {
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // The fixed key and value go into the bundle before the superclass saves its own
            // state, so the saved bundle always holds at least this entry.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
            super.onSaveInstanceState(outState)
        }

        override fun onBackPressed() {
            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            // Back only shows the exit prompt when isDrawerOpen(START) is false; otherwise it calls
            // closeDrawer(START) instead.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                showExitDialog()
            }
        }

        override fun onResume() {
            super.onResume()
            // Select last category
            try {
                selectNavItem(AppState.instance.selectedNavId)
            } catch (e: Exception) {
            }
        }

        private fun showExitDialog() {
            val builder =
                AlertDialog.Builder(this)
            builder.setMessage(R.string.are_you_sure_exit)
            // Because of setCancelable(false), back or an outside tap cannot dismiss the prompt.
            // Only Yes, which finishes the activity, or No closes it.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.yes) { _, _ -> finish() }
            builder.setNegativeButton(R.string.no, CancelClickListener)
            val alert = builder.create()
            alert.show()
        }

        /**
         * One stateless object is shared by every exit dialog. It only cancels the dialog and
         * leaves the activity running.
         */
        private object CancelClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }

        private fun hideKeyboard() {
            val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            try {
                // With no focused view the !! throws, and the catch turns the call into a no-op.
                val view = this.currentFocus!!
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
            }

        }

        /**
         * Maps a drawer id to a toolbar title and a category string, then picks the fragment from
         * the category string, not from the id. Both start as app_name and cat_basics, so Get PRO,
         * which sets neither, opens the store and then still shows the Basics article list under
         * the app name.
         */
        private fun selectNavItem(id: Int) {
            var title = getString(R.string.app_name)
            val fragmentManager = supportFragmentManager
            var subCategory = getString(R.string.cat_basics)
            if(id != R.id.nav_get_pro)
                // The Get PRO id is never stored as the selected item, because onResume and onResumeFragments()
                // re-run selectNavItem with the stored id. Storing it would start the purchase
                // flow again on every resume.
                AppState.instance.selectedNavId = id
            // Settings and More Apps use their action strings as the category, and the second when
            // matches those strings to choose their own fragments. Every other branch ends in
            // ArticlesListFragment.
            when(id){
                R.id.nav_more_apps -> {
                    title = getString(R.string.action_more_apps)
                    subCategory = getString(R.string.action_more_apps)
                }
                R.id.nav_accessories -> {
                    title = getString(R.string.accessories)
                    subCategory = getString(R.string.cat_accessories)
                }
                R.id.nav_basics -> {
                    title = getString(R.string.basics)
                    subCategory = getString(R.string.cat_basics)
                }
                R.id.nav_flash -> {
                    title = getString(R.string.flash)
                    subCategory = getString(R.string.cat_flash)
                }
                R.id.nav_maintenance -> {
                    title = getString(R.string.maintenance)
                    subCategory = getString(R.string.cat_maintenance)
                }
                R.id.nav_tips_event -> {
                    title = getString(R.string.tips_event)
                    subCategory = getString(R.string.cat_tips_event)
                }
                R.id.nav_tips_macro -> {
                    title = getString(R.string.tips_macro)
                    subCategory = getString(R.string.cat_tips_macro)
                }
                R.id.nav_tips_nature -> {
                    title = getString(R.string.tips_nature)
                    subCategory = getString(R.string.cat_tips_nature)
                }
                R.id.nav_tips_night -> {
                    title = getString(R.string.tips_night)
                    subCategory = getString(R.string.cat_tips_night)
                }
                R.id.nav_tips_portrait -> {
                    title = getString(R.string.tips_portrait)
                    subCategory = getString(R.string.cat_tips_portrait)
                }
                R.id.nav_tips_holiday -> {
                    title = getString(R.string.tips_holidays)
                    subCategory = getString(R.string.cat_tips_holiday)
                }
                R.id.nav_tips_travel -> {
                    title = getString(R.string.tips_travel)
                    subCategory = getString(R.string.cat_tips_travel)
                }
                R.id.nav_tips_summer -> {
                    title = getString(R.string.tips_summer)
                    subCategory = getString(R.string.cat_tips_summer)
                }
                R.id.nav_tips_animals -> {
                    title = getString(R.string.tips_animals)
                    subCategory = getString(R.string.cat_tips_animals)
                }
                R.id.nav_tips_sports1 -> {
                    title = getString(R.string.tips_sports1)
                    subCategory = getString(R.string.cat_tips_sports1)
                }
                R.id.nav_tips_top10 -> {
                    title = getString(R.string.tips_top10)
                    subCategory = getString(R.string.cat_tips_top10)
                }
                R.id.nav_settings -> {
                    title = getString(R.string.action_settings)
                    subCategory = getString(R.string.action_settings)
                }
                R.id.nav_camera_lens_guide -> {
                    title = getString(R.string.camera_lens_guide)
                    subCategory = getString(R.string.cat_camera_lens_guide)
                }
                R.id.nav_favorites -> {
                    title = getString(R.string.cat_favorites)
                    subCategory = getString(R.string.cat_favorites)
                }
                R.id.nav_get_pro -> {
                    SelectContentLogger.instance.logContentSelected(this, "GetPRO", "GetPRO")
                    StoreHelper.instance.openStore(this, "PRO", null)
                }
                else -> {
                    val favouriteArticles = ArticleRepository.instance.favouriteArticles
                    if (favouriteArticles.isEmpty()) {
                        title = getString(R.string.basics)
                        subCategory = getString(R.string.cat_basics)
                    } else {
                        title = getString(R.string.cat_favorites)
                        subCategory = getString(R.string.cat_favorites)
                    }
                }
            }

            val fragment: Fragment
            val ft: FragmentTransaction
            when {
                // The comparison ignores case, so a category string that differs from the Settings
                // text only in letter case would also open SettingsFragment.
                subCategory.equals(getString(R.string.action_settings),ignoreCase = true) -> {
                    // Show Settings screen
                    ft = fragmentManager.beginTransaction()
                    fragment = SettingsFragment()
                }
                subCategory.equals(getString(R.string.action_more_apps),ignoreCase = true) -> {
                    // Show More Apps screen
                    ft = fragmentManager.beginTransaction()
                    fragment = MoreAppsFragment()
                }
                else -> {
                    // Show the articles of the selected category
                    ft = fragmentManager.beginTransaction()
                    fragment = ArticlesListFragment.newInstance(subCategory)
                }
            }

            // replace removes whatever fragment is in R.id.container, so each call, including a
            // repeat for the same id, shows a new fragment instance. commit only schedules the
            // transaction, so the swap happens after this method returns.
            ft.replace(R.id.container, fragment)
            ft.commit()

            // Go back to main screen
            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            // This runs on every selection, including the automatic ones from onCreate, onResume
            // and onResumeFragments().
            drawer.closeDrawer(Gravity.START)

            // Update toolbar title
            try {
                supportActionBar?.title = title
            } catch (ex: Exception) {
            }

            // Log
            SelectContentLogger.instance.logContentSelected(this, "Select Activity", title)
        }

        private fun setupAds() {
            // PRO users get no ad request at all. The AdView stays in the layout but is set to
            // GONE, so it takes no space.
            if (AppState.instance.isProVersion.not()) {

                // Create an ad request.
                // A stored consent of 0 or -2 sends "npa" = "1" with the request. A value of 1,
                // saved by the consent callback, or any other value sends no extra.
                val adRequest = AdRequest.Builder().apply {
                    // Registers one device id as a test device, so that device receives test ads
                    // instead of live ones.
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    // this@MainActivity is needed because inside apply, this refers to the
                    // AdRequest.Builder.
                    addNetworkExtrasBundle(AdMobAdapter::class.java, AdManager.instance.consentExtras(this@MainActivity))
                }.build()

                // Start loading the ad
                val adView = findViewById<AdView>(R.id.mainAdMob)
                adView!!.loadAd(adRequest)
            } else {
                // Hide AdMob section
                val adView = findViewById<AdView>(R.id.mainAdMob)
                adView.visibility = View.GONE
            }
        }

        /**
         * Only hides the item and never makes it visible again. For non-PRO users the item keeps
         * the visibility it was inflated with.
         */
        private fun updateProMenuItem() {
            val navigationView = findViewById<NavigationView>(R.id.navView)
            val navMenu = navigationView.menu
            if (AppState.instance.isProVersion) {
                val nav_get_pro = navMenu.findItem(R.id.nav_get_pro)
                nav_get_pro.isVisible = false
            }

        }
}
