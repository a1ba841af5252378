/*
 * Toggles between itself and a separate empty view, depending on whether its adapter has items.
 * setAdapter moves one shared observer from the old adapter to the new one, and that observer
 * calls notifyDataChanged on each onChanged, which reruns updateEmptyState. setEmptyView and
 * setAdapter may come in either order, because each reruns the check, and the check does nothing
 * until both are set.
 */
package com.welberio.phototips.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ArticlesRecyclerView extends RecyclerView {

    /**
     * One observer instance is kept for the view's lifetime, so the unregister call removes
     * exactly what an earlier register added.
     */
    private final ArticlesRecyclerViewObserver adapterObserver = new ArticlesRecyclerViewObserver(this);
    private View emptyView;

    public ArticlesRecyclerView(Context context) {
        super(context);
    }

    public ArticlesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Shows the empty view instead of the list while the adapter has no items.
    private final void updateEmptyState()  {
        if(emptyView!=null && getAdapter() != null){
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE:GONE);
            setVisibility(emptyViewVisible? GONE: VISIBLE);
        }
    }

    public final void setEmptyView(View view) {
        emptyView = view;
        updateEmptyState();
    }

    public static final void notifyDataChanged(ArticlesRecyclerView view) {
        view.updateEmptyState();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Runs before super.setAdapter, while getAdapter still returns the old adapter.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        updateEmptyState();
    }

}
