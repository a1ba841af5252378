/*
 * Shows a screen of six image tiles. Each tile is loaded with Glide from a drawable,
 * center-cropped, and opens a store page for a fixed package name when tapped. A tap goes from the
 * listener through the static onAppClicked into openAppStore, which logs the selection and then
 * asks StoreHelper to open the store. Views come from findCachedView, which memoizes findViewById
 * results in viewCache. onDestroyView empties that cache so a recreated view is not served
 * references from the old one.
 */
package com.welberio.phototips.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.globals.ViewIds;
import app.ads.SelectContentLogger;
import app.ads.StoreHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welberio.phototipspro.R;

import java.util.HashMap;

public final class MoreAppsFragment extends Fragment {

    /**
     * Sent as the screen name when onViewCreated logs the screen view.
     */
    private final String title = "More Apps";
    /**
     * Keyed by the boxed view id, with the found View (possibly null) as value.
     */
    private HashMap viewCache;

    /**
     * packageName is final so the anonymous listener can capture it, giving each tile its own
     * target.
     */
    private final void bindAppClick(ImageView imageView, final String packageName) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               onAppClicked(MoreAppsFragment.this,packageName);
            }
        });
    }

    public static final void onAppClicked(MoreAppsFragment moreApps, String packageName) {
        moreApps.openAppStore(packageName);
    }

    /**
     * Requires the fragment to be attached. A missing activity or context throws
     * NullPointerException, before the log call in the first case and after it in the second.
     */
    private final void openAppStore(String packageName) {
        FragmentActivity activity = this.getActivity();
        if(activity!=null) {
            SelectContentLogger.instance.logContentSelected(activity, "View Other Apps", packageName);
            Context context = this.getContext();
            if (context != null) {
                StoreHelper.instance.openStore(context, null, packageName);
                return;
            } else throw new NullPointerException();
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.more_apps_fragment, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide.with(this) ties each load to the fragment's lifecycle, so pending loads stop when
        // the fragment does.
        Glide.with(this).load(R.drawable.phototips).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.photoTipsIV));
        Glide.with(this).load(R.drawable.dofcalculator).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.dofCalculatorIV));
        Glide.with(this).load(R.drawable.phototools).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.photoToolsIV));
        Glide.with(this).load(R.drawable.timelapsecalculator).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.timelapseCalcIV));
        Glide.with(this).load(R.drawable.ndcalculator).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.ndCalculatorIV));
        Glide.with(this).load(R.drawable.macrotools).apply(RequestOptions.centerCropTransform()).into((ImageView)this.findCachedView(ViewIds.macroToolsIV));
        // Looks up the same ids as the loads above, so these lookups are cache hits and do not
        // search the view tree again.
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.photoTipsIV), "com.example.phototips");
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.photoToolsIV), "com.example.phototools.free");
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.ndCalculatorIV), "com.example.ndcalculator");
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.timelapseCalcIV), "com.example.timelapsecalculator");
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.macroToolsIV), "com.example.macrocalculator.free");
        this.bindAppClick((ImageView)this.findCachedView(ViewIds.dofCalculatorIV), "com.example.dofcalculator");
        // Throws if the fragment has no activity at this point, after all tiles are already bound.
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            SelectContentLogger.instance.logScreenView(activity, this.title);
        } else {
            throw new NullPointerException();
        }
    }


    /**
     * Returns null without caching while getView is null, before the view exists or after it is
     * destroyed. A lookup for an id missing from the layout stores null, so the next call for that
     * id searches again. For example, the first call for photoTipsIV runs findViewById, and the
     * second call in onViewCreated reads the stored view.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null)
        {
            this.viewCache =(new HashMap());
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null)
        {
            View rootView = this.getView();
            if (rootView == null)
            {
                return null;
            }

            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Empties the map but keeps the map object, so the next findCachedView reuses it.
     */
    public void clearViewCache() {
        if (this.viewCache != null)
        {
            this.viewCache.clear();
        }

    }
}
