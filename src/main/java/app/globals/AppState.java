/*
 * Holds process-wide UI state in static fields behind one eagerly created instance. Callers
 * overwrite the selected navigation item, title and subtitle through setters and read them back.
 * The pro flag and the default tab are fixed once the class initialises.
 */
package app.globals;

import com.welberio.phototipspro.R;

public final class AppState {
    public static final AppState instance = new AppState();
    private static final boolean proVersion = AppConfig.IS_APP_PRO;
    private static boolean consentShown = false;
    /**
     * Starts at the favorites menu item until setSelectedNavId replaces it.
     */
    private static int selectedNavId = R.id.nav_favorites;
    private static String currentTitle = "";
    private static String currentSubtitle = "";
    private static final int defaultTab = 3;

    private AppState() {}

    public final void setSelectedNavId(int id) {
        selectedNavId = id;
    }

    public final boolean getConsentShown() {
        return consentShown;
    }

    public final String getCurrentSubtitle() {
        return currentSubtitle;
    }

    public final void setCurrentSubtitle(String str) {
        currentSubtitle = str;
    }

    public final void setCurrentTitle(String str) {
        currentTitle = str;
    }

    public final String getCurrentTitle() {
        return currentTitle;
    }

    public final boolean isProVersion() {
        return proVersion;
    }

    public final int getDefaultTab() {
        return defaultTab;
    }

    public final int getSelectedNavId() {
        return selectedNavId;
    }
}
