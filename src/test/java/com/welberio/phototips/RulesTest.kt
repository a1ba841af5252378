/*
 * Checks three rules below the screens: the repository's category lists, ThemeHelper's fallback
 * for names missing from the themes array, and ArticlesRecyclerView's swap with its empty view.
 */
package com.welberio.phototips

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.SettingsPrefs
import app.ads.ThemeHelper
import app.data.ArticleRepository
import com.welberio.phototips.model.ArticlesRecyclerView
import com.welberio.phototipspro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppCase() {

    @Test
    fun articlesComeByCategoryInFileOrderFavouritesOrNone() {
        // Favourites come back in file order, so adding 4 then 1 still gives 1 then 4. An unknown
        // category gives an empty list, not an error.
        assertEquals(listOf("1", "2"), ArticleRepository.getArticlesByCategory(app, "basics").map { it.articleId })
        ArticleRepository.addFavourite(app, "4")
        ArticleRepository.addFavourite(app, "1")
        val favourites = ArticleRepository.getArticlesByCategory(app, app.getString(R.string.cat_favorites))
        assertEquals(listOf("1", "4"), favourites.map { it.articleId })
        assertTrue(ArticleRepository.getArticlesByCategory(app, "no_such_category").isEmpty())
    }

    @Test
    fun unknownOrEmptyThemeFallsBackToTheFirstEntry() {
        // Both the unset theme and "Sepia" are missing from the themes array. indexOf gives -1,
        // which maxOf raises to 0, the Light style.
        assertEquals(R.style.AppTheme_Light, ThemeHelper.resolveTheme(app))
        SettingsPrefs.saveTheme(app, "Sepia")
        assertEquals(R.style.AppTheme_Light, ThemeHelper.resolveTheme(app))
    }

    @Test
    fun listSwitchesToItsEmptyViewAndBack() {
        val items = ArrayList<String>()
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(View(app)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val list = ArticlesRecyclerView(app)
        val empty = View(app)
        list.adapter = adapter
        list.setEmptyView(empty)
        // Setting the empty view against an adapter with no items hides the list at once.
        // notifyDataSetChanged reaches the observer's onChanged, which swaps the two back once an
        // item exists.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(list.visibility, empty.visibility))
        items += "tip"
        adapter.notifyDataSetChanged()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.visibility, empty.visibility))
    }
}
