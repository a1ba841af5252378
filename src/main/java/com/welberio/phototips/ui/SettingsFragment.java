/*
 * Runs the settings screen. onViewCreated sets up a buy button whose state follows AppState's pro
 * flag and wires buttons for email feedback, rating, the privacy policy, the consent dialog and
 * the theme choice. The theme button goes through showThemePicker to showThemeDialog. That dialog
 * preselects the stored theme using findThemeIndex; on a choice it applies the theme, finishes the
 * activity and starts it again with its own intent. Views come from the memoizing findCachedView
 * cache, which onDestroyView empties. Several handlers need the fragment attached and throw
 * NullPointerException otherwise.
 */
package com.welberio.phototips.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.globals.AppState;
import app.globals.ViewIds;
import app.ads.PrivacyPolicy;
import app.ads.SelectContentLogger;
import app.ads.SettingsPrefs;
import app.ads.StoreHelper;
import app.ads.ThemeHelper;

import com.welberio.phototipspro.R;

import java.util.HashMap;

import gdpr.Gdpr;

public final class SettingsFragment extends Fragment {
    private HashMap viewCache;
    /**
     * Used as the screen name in the screen-view log at the end of onViewCreated.
     */
    private final String title = "Settings";

    public static final void showThemePicker(SettingsFragment settings, Context context) {
        settings.showThemeDialog(context);
    }

    /**
     * Searches the theme array in order and returns the first match. For example, a stored theme
     * equal to the second entry yields 1, while a null or unknown theme yields 0, so the first
     * entry is checked. Throws NullPointerException when the fragment is detached.
     */
    private final int findThemeIndex(final String theme) {
        Context context = this.getContext();
        if (context != null) {
            String[] themes = context.getResources().getStringArray(R.array.themes);
            int themeCount = themes.length;

            for(int index = 0; index < themeCount; ++index) {
                if (themes[index].equals(theme)) {
                    return index;
                }
            }

            return 0;
        } else {
            throw new NullPointerException();
        }
    }

    private final void showThemeDialog(Context context) {
        // Final so the click listener can map the tapped position back to the same array that
        // supplies the dialog's items.
        final String[] themes = context.getResources().getStringArray(R.array.themes);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.change_Theme));

        Context settingsContext = this.getContext();
        if (settingsContext != null) {
            String theme = SettingsPrefs.instance.getTheme(settingsContext);

            // The index from findThemeIndex decides which radio item starts checked.
            builder.setSingleChoiceItems(themes, this.findThemeIndex(theme),
                    new  DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // i is the position of the tapped item in themes.
                            String value = themes[i];
                            Context themeContext = SettingsFragment.this.getContext();
                            if (themeContext == null) {
                                throw new NullPointerException();
                            }
                            // Hands the chosen name to ThemeHelper before the restart, so the
                            // recreated activity can pick it up.
                            ThemeHelper.instance.applyTheme(themeContext, value, null, true);
                            Activity activity = SettingsFragment.this.getActivity();
                            if (activity == null) {
                                throw new NullPointerException();
                            }
                            // finish does not detach the fragment immediately, so getActivity
                            // below still returns this activity and its intent reopens the same
                            // screen with the new theme.
                            activity.finish();
                            Activity restartedActivity = SettingsFragment.this.getActivity();
                            if (restartedActivity == null) {
                                throw new NullPointerException();
                            }
                            SettingsFragment.this.startActivity(restartedActivity.getIntent());
                            // Dismissed last, after the restart has been requested.
                            dialogInterface.dismiss();
                        }
                    });

            Dialog dialog = builder.create();

            dialog.show();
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
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button buyButton = (Button)this.findCachedView(ViewIds.buyButton);
        // A pro user gets a disabled button with the buyAppBtnText label; everyone else gets an
        // enabled button with the get-pro label.
        if (AppState.instance.isProVersion()) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.buyAppBtnText);
        } else {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.action_get_pro);
        }

        this.findCachedView(ViewIds.emailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Builds a mailto URI from the address resource with the app name as subject. The
                // chooser lets the user pick which mail app handles it.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", SettingsFragment.this.getString(R.string.my_email_address), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, SettingsFragment.this.getString(R.string.app_name));
                SettingsFragment.this.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View it)
            {
                Context context = SettingsFragment.this.getContext();
                if (context == null)
                {
                    throw new NullPointerException();
                } else
                {
                    // Passes the key "PRO" and no package name, while the rate button passes
                    // "CURRENT".
                    StoreHelper.instance.openStore(context, "PRO", null);
                }
            }
        });
        this.findCachedView(ViewIds.rateAppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = SettingsFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                } else {
                    StoreHelper.instance.openStore(context, "CURRENT", null);
                }
            }
        });
        this.findCachedView(ViewIds.privacyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it)
            {
                Context context = SettingsFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                } else {
                    PrivacyPolicy.instance.openPrivacyPolicy(context);
                }
            }
        });
        this.findCachedView(ViewIds.consentDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Gdpr gdpr = Gdpr.getInstance();
                // Reopens the consent dialog using the location already stored in the current
                // consent state. The activity passed here is not checked for null, unlike in the
                // other handlers.
                gdpr.showDialog(SettingsFragment.this.getActivity(), PrivacyPolicy.instance.createGdprSetup(), gdpr.getConsentState().getLocation());
            }
        });
        this.findCachedView(ViewIds.changeThemeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = SettingsFragment.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                } else {
                    // Passes the context fetched here, which showThemeDialog uses to build the
                    // dialog.
                    SettingsFragment.showThemePicker(SettingsFragment.this, context);
                }
            }
        });
        // Logged only after every listener is bound; a detached fragment throws at this point.
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            SelectContentLogger.instance.logScreenView(activity, this.title);
        } else {
           throw new NullPointerException();
        }

    }

    /**
     * Returns null without caching while getView is null. A miss stores null, so absent ids are
     * searched again on each call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null)
        {
            this.viewCache = new HashMap();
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
     * Empties the map but keeps the map object for reuse by the next view.
     */
    public void clearViewCache() {
        if (this.viewCache != null)
        {
            this.viewCache.clear();
        }

    }
}
