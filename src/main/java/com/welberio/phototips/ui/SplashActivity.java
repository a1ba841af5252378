/*
 * Startup screen. onCreate applies the saved theme and starts the crash-reporting kit when the
 * stored consent value is 1. It then inflates the layout, initializes the article repository and
 * the ad manager, and stores the app's title and subtitle in AppState. A background thread waits
 * two seconds, opens MainActivity and finishes this activity. Each time the window gains focus,
 * the splash image fades in.
 */
package com.welberio.phototips.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.globals.AppState;
import app.globals.ViewIds;
import app.ads.AdManager;
import app.ads.SettingsPrefs;
import app.ads.StoreHelper;
import app.ads.ThemeHelper;
import app.data.ArticleRepository;

import com.crashlytics.android.Crashlytics;
import com.welberio.phototipspro.R;

import java.util.HashMap;

import kits.KitLoader;

public final class SplashActivity extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Searches this activity's content, and stores misses as null so they are searched again; the
     * cache is never cleared.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the inflated views use the chosen theme.
        this.setTheme(ThemeHelper.instance.resolveTheme(this));
        if (SettingsPrefs.instance.getConsent(this) == 1) {
            KitLoader.start(this, new Crashlytics());
        }

        this.setContentView(R.layout.splash_activity);
        ArticleRepository.instance.init(this);
        AdManager.instance.init(this);
        AppState.instance.setCurrentTitle(this.getPackageName());
        // Must follow setCurrentTitle, because the subtitle is derived from the title just stored.
        AppState.instance.setCurrentSubtitle(StoreHelper.instance.subtitleFor(this, AppState.instance.getCurrentTitle()));
        // Keeps the splash screen up for two seconds, then opens the main screen.
        (new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000L);
                } catch (InterruptedException e) {
                    Log.d("Exception", "Exception" + e);
                } finally{
                    // Inside finally, so MainActivity still opens when the sleep is interrupted;
                    // the interruption is only logged.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        }).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain, so returning to this window replays the fade.
        if (hasFocus) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            this.findCachedView(ViewIds.splashImage).startAnimation(fadeInAnimation);
        }

    }

}
