/*
 * Relays an adapter's onChanged notification to its ArticlesRecyclerView so that view can recheck
 * whether to show its empty view.
 */
package com.welberio.phototips.model;

import androidx.recyclerview.widget.RecyclerView;

public final class ArticlesRecyclerViewObserver extends RecyclerView.AdapterDataObserver {
    final ArticlesRecyclerView articlesRecyclerView;

    ArticlesRecyclerViewObserver(ArticlesRecyclerView articlesRecyclerView) {
        this.articlesRecyclerView = articlesRecyclerView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        ArticlesRecyclerView.notifyDataChanged(this.articlesRecyclerView);
    }
}
