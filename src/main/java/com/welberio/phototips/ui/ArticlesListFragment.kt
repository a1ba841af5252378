/*
 * Shows the articles of one category as a clickable list. newInstance stores the category ID in
 * the fragment's arguments, and onViewCreated and onResume both read it back. Each of them fetches
 * the articles from ArticleRepository and attaches a new ArticlesAdapter to the recycler view from
 * the inflated layout. Each row's holder passes clicks to the adapter, which logs the selection
 * and opens ArticleDetailActivity with the article ID and the row's icon view. onResume depends on
 * recyclerView having been set in onViewCreated, which runs earlier in the fragment lifecycle.
 */
package com.welberio.phototips.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.SelectContentLogger
import app.data.ArticleRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welberio.phototipspro.R
import com.welberio.phototips.model.Article
import com.welberio.phototips.model.ArticlesRecyclerView
import java.util.Locale

class ArticlesListFragment : Fragment() {

    private var recyclerView: ArticlesRecyclerView? = null
    private var adapter: ArticlesAdapter? = null

    /**
     * Rebuilds the adapter from the repository on every resume, so the list shows the repository's
     * current articles for the category. Any exception from the not-null assertions or the
     * repository is caught, and the list keeps the adapter it already had.
     */
    override fun onResume() {
        super.onResume()
        try {
            val articleCategory = arguments!!.getString(ARTICLE_CATEGORY)
            val articles =
                ArticleRepository.instance.getArticlesByCategory(activity!!, articleCategory!!)
            adapter = ArticlesAdapter(activity!!, articles)
            adapter!!.notifyDataSetChanged()
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.adapter = adapter
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_articles_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val categoryID = arguments!!.getString(ARTICLE_CATEGORY)
        val articles =
            ArticleRepository.instance.getArticlesByCategory(activity!!, categoryID!!)
        adapter = ArticlesAdapter(context!!, articles)
        recyclerView = view.findViewById(android.R.id.list)
        recyclerView!!.setEmptyView(view.findViewById(android.R.id.empty))
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.adapter = adapter
    }


    /**
     * Binds each Article to a row and is also the click listener for every holder it creates, so a
     * click is matched back to an article by its position.
     */
    private inner class ArticlesAdapter(
        private val context: Context,
        private val articles: ArrayList<Article>?
    ) : RecyclerView.Adapter<ArticleViewHolder>(),
        ItemClickListener {

        override fun getItemCount(): Int {
            // A null article list gives zero rows instead of an exception.
            return articles?.size ?: 0
        }

        override fun onItemClick(view: View, position: Int) {
            AdManager.instance.loadInterstitial(getString(R.string.interstitial_ad_unit_id), this@ArticlesListFragment.context!!)
            val imgImageView = view.findViewById<View>(android.R.id.icon)
            // Both the logged title and the launched article ID come from the fragment's adapter
            // field, using the position the holder reported.
            SelectContentLogger.instance.logContentSelected(activity!!, "View Article", adapter!!.articles!![position].title)
            ArticleDetailActivity.launch(activity!!, adapter!!.articles!![position].articleId, imgImageView)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_article, parent, false)
            return ArticleViewHolder(view, this)
        }

        override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
            val article = articles!![position]
            holder.nameTextView.text =
                article.title
            holder.nameTextView.isSelected = true
            Glide.with(context)
                .load("file:///android_asset/img/" + article.titleImg.toLowerCase(Locale.ROOT) + ".webp")
                .apply(RequestOptions.centerCropTransform())
                .into(holder.iconView)
        }

        /**
         * Each item's ID is its row position, so IDs follow the order of the list, not the
         * articles themselves.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    /**
     * Looks up the two row views once and reports each click with adapterPosition, which is the
     * holder's position in the adapter at the moment of the click.
     */
    private class ArticleViewHolder(itemView: View, private val clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val nameTextView: TextView
        val iconView: ImageView
        override fun onClick(v: View) {
            clickListener.onItemClick(v, adapterPosition)
        }

        init {
            itemView.setOnClickListener(this)
            nameTextView = itemView.findViewById(R.id.articleNameTextView)
            iconView = itemView.findViewById(android.R.id.icon)
        }
    }


    /**
     * Lets a holder report clicks without depending on the adapter type.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        private const val ARTICLE_CATEGORY = "ARTICLE_CATEGORY"

        /**
         * Stores the category ID in the fragment's argument bundle. The framework keeps this
         * bundle when it recreates the fragment, so both lifecycle methods can still read the ID.
         */
        fun newInstance(categoryID: String): ArticlesListFragment {
            val articlesListFragment = ArticlesListFragment()
            val bundle = Bundle()
            bundle.putString(ARTICLE_CATEGORY, categoryID)
            articlesListFragment.arguments = bundle
            return articlesListFragment
        }
    }
}
