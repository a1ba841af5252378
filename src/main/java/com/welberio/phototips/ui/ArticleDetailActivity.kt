/*
 * Shows one article. launch puts the article id in an intent and, on API 21 and above, animates
 * the hero view as a shared element. onCreate reads the id back, looks the article up in
 * ArticleRepository and renders its paragraphs as HTML in a WebView. The article field is set once
 * in onCreate, and every later use, including the favourite button's listener, assumes it is
 * non-null. Ads load only for non-pro users; the favourite button toggles the repository state and
 * swaps its icon to match.
 */
package com.welberio.phototips.ui

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import app.ads.AdManager
import app.ads.ThemeHelper
import app.data.ArticleRepository
import app.globals.ViewIds
import app.globals.AppState

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welberio.phototips.model.Article
import com.welberio.phototipspro.R

import java.util.Locale

class ArticleDetailActivity : AppCompatActivity() {


    /**
     * Null until onCreate assigns it; buildArticleHtml and the click listener dereference it with
     * !!.
     */
    private var article: Article? = null

    companion object Launcher {
        @TargetApi(21)
        fun launch(activity: Activity, articleId: String, heroView: View) {
            val intent = createIntent(activity, articleId)
            if (Build.VERSION.SDK_INT >= 21) {
                val options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, heroView, heroView.transitionName)
                ContextCompat.startActivity(activity,intent,options.toBundle())
            } else {
                activity.startActivity(intent)
            }
        }

        private fun createIntent(context: Context, articleId: String): Intent {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            // The key must match the one onCreate reads, or the lookup gets a null id.
            intent.putExtra("ARTICLE_ID", articleId)
            return intent
        }
    }

    /**
     * Each paragraph becomes a <p>; an image tag at the same index follows in its own <p> unless
     * it is "NO_IMAGE". Example: 3 paragraphs with tags ["<img…>", "NO_IMAGE"] give paragraph 0,
     * its image, paragraph 1, paragraph 2. Both strings go in as raw markup.
     */
    private fun buildArticleHtml(): String {

        var html = StringBuilder()

        // With no paragraphs the range is 0..-1, which is empty, so the body is empty.
        for (i in (0..(article!!.paragraphs.size - 1))) {

            var paragraph = "<p>" + article!!.paragraphs[i] + "</p>"
            // imageTags may be shorter than paragraphs; this check keeps the index in bounds.
            if (i < article!!.imageTags.size) {
                if (article!!.imageTags[i] != "NO_IMAGE") {
                    paragraph += "<p>" + article!!.imageTags[i] + "</p>"
                }
            }
            html.append(paragraph)
        }

        // Wrap html in <html><body> tags
        return "<html><body>" + html + "</body></html>"

    }


    private fun setupAds() {
        // Both branches force the findViewById result with !!, so the layout must contain the ad
        // view even in the pro version, where it is only hidden.
        val adView: AdView?
        if (!AppState.instance.isProVersion()) {
            val adRequest = ( AdRequest.Builder()
                .addTestDevice("ABCDEF012345")
                .addTestDevice(getString(R.string.myTestDevice))
                .addNetworkExtrasBundle(AdMobAdapter::class.java, AdManager.consentExtras(this))
                .build())
            adView = findViewById(ViewIds.adViewAdmob)
            adView!!.loadAd(adRequest);
        } else {
            adView = findViewById(ViewIds.adViewAdmob)
            adView!!.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(ThemeHelper.resolveTheme(this))
        setContentView(R.layout.article_detail_new)

        // If the intent lacks the extra, this is null and the !! at the lookup throws.
        val articleId = intent.getStringExtra("ARTICLE_ID")

        setupAds()

        // Every later article!! assumes this lookup returned an article. A screen restored without
        // the splash screen loads the articles here first.
        ArticleRepository.init(this)
        article = ArticleRepository.findArticle(articleId!!)


        val webView = findViewById<WebView>(ViewIds.articleBodyWV)
        val settings = webView.getSettings()
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        val html = buildArticleHtml()
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank")

        val toolbar = findViewById<Toolbar>(ViewIds.mainToolbar)
        setSupportActionBar(toolbar)

        // Without an action bar the up arrow is simply not shown; the catch absorbs the exception.
        try {
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
        }

        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)
        collapsingToolbarLayout.setTitle(article!!.title)

        val appBarImg = findViewById<ImageView>(android.R.id.icon)

        // Set a favorite icon as a default
        if (ArticleRepository.isFavourite(article!!.articleId)) {
            findViewById<FloatingActionButton>(ViewIds.favoriteFab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_red_a400_24dp))
        } else {
            findViewById<FloatingActionButton>(ViewIds.favoriteFab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_outline_red_a400_24dp))
        }

        val uri = "file:///android_asset/img/" + article!!.titleImg.toLowerCase(Locale.ROOT) + ".webp"
        Glide.with(this).load(uri)
                .apply(RequestOptions.centerCropTransform()).into(appBarImg)

        val fab = findViewById<FloatingActionButton>(ViewIds.favoriteFab)

        // Favourite state is read again on each tap, so the icon follows the repository rather
        // than a local flag.
        fab.setOnClickListener {
            // add/remove from favorites
            if (ArticleRepository.isFavourite(article!!.articleId)) {
                ArticleRepository.removeFavourite(this, article!!.articleId)
                findViewById<FloatingActionButton>(ViewIds.favoriteFab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_outline_red_a400_24dp))
            } else {
                ArticleRepository.addFavourite(this, article!!.articleId)
                findViewById<FloatingActionButton>(ViewIds.favoriteFab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_red_a400_24dp))
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean{
        val id = item.itemId
        return when (id) {
            // The up arrow acts like back, finishing this screen instead of starting a parent
            // activity.
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
