/*
 * Holds the articles read from the bundled articles.json asset and the favourite ids in process
 * memory, mirroring the ids into the "favourites" preferences under "ids". getArticlesByCategory
 * runs init itself, while findArticle, isFavourite and favouriteArticles read whatever has been
 * loaded so far. Category and favourite lists are new filtered copies in the file's order, so
 * callers may change them freely.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import com.welberio.phototips.model.Article
import com.welberio.phototipspro.R
import org.json.JSONArray

object ArticleRepository {
    @JvmField val instance = this

    private val articles = ArrayList<Article>()
    private val favouriteIds = HashSet<String>()
    /**
     * Guards init, so later calls neither reread the asset nor add the articles a second time.
     */
    private var loaded = false

    // The favourite articles, in the data file's order.
    val favouriteArticles: ArrayList<Article>
        get() = articles.filterTo(ArrayList()) { it.articleId in favouriteIds }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("favourites", Context.MODE_PRIVATE)

    private fun strings(array: JSONArray): ArrayList<String> =
        (0 until array.length()).mapTo(ArrayList()) { array.getString(it) }

    // Reads assets/articles.json and the stored favourites, once.
    fun init(context: Context) {
        if (loaded) return
        // Each entry must carry id, category, title, description, titleImg and the paragraphs and
        // images arrays, or org.json throws JSONException before loaded is set.
        val json = JSONArray(context.assets.open("articles.json").bufferedReader().use { it.readText() })
        for (i in 0 until json.length()) {
            val item = json.getJSONObject(i)
            val article = Article()
            article.setArticleId(item.getString("id"))
            article.setCategory(item.getString("category"))
            article.setTitle(item.getString("title"))
            article.setDescription(item.getString("description"))
            article.setTitleImg(item.getString("titleImg"))
            article.setParagraphs(strings(item.getJSONArray("paragraphs")))
            article.setImages(strings(item.getJSONArray("images")))
            articles.add(article)
        }
        // Stored ids are added even when no loaded article has them; such ids never show up in
        // favouriteArticles.
        favouriteIds.addAll(prefs(context).getStringSet("ids", emptySet())!!)
        loaded = true
    }

    fun getArticlesByCategory(context: Context, category: String): ArrayList<Article> {
        // A screen restored without the splash screen may ask before init has run.
        init(context)
        // The favourites category is matched by its localised label, not by any article's category
        // field.
        if (category == context.getString(R.string.cat_favorites)) {
            return favouriteArticles
        }
        return articles.filterTo(ArrayList()) { it.category == category }
    }

    fun findArticle(id: String): Article? = articles.firstOrNull { it.articleId == id }

    fun isFavourite(id: String): Boolean = id in favouriteIds

    fun addFavourite(context: Context, id: String) {
        favouriteIds.add(id)
        // Writes a copy of the whole set, so the stored set never shares the live favouriteIds.
        prefs(context).edit().putStringSet("ids", HashSet(favouriteIds)).apply()
    }

    fun removeFavourite(context: Context, id: String) {
        favouriteIds.remove(id)
        prefs(context).edit().putStringSet("ids", HashSet(favouriteIds)).apply()
    }
}
