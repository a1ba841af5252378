/*
 * Keeps the consent answer and the chosen theme name in the private "settings" preferences file.
 * Saves use apply, which updates memory at once, so a get right after a save sees the new value.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences

object SettingsPrefs {
    @JvmField val instance = this

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    // -2 until the user has answered the consent dialog.
    fun getConsent(context: Context): Int = prefs(context).getInt("consent", -2)

    /**
     * Any Int is kept. AdManager.consentExtras treats 0 and the unset -2 as a request for
     * non-personalised ads.
     */
    fun saveConsent(context: Context, consent: Int) {
        prefs(context).edit().putInt("consent", consent).apply()
    }

    // "" until a theme is saved.
    fun getTheme(context: Context): String = prefs(context).getString("theme", "") ?: ""

    fun saveTheme(context: Context, theme: String) {
        prefs(context).edit().putString("theme", theme).apply()
    }
}
