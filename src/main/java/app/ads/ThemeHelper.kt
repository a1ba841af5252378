package app.ads

import android.app.Activity
import android.content.Context
import com.welberio.phototipspro.R

object ThemeHelper {
    @JvmField val instance = this

    // In the order of R.array.themes.
    private val styles = intArrayOf(R.style.AppTheme_Light, R.style.AppTheme_Dark)

    // The style of the stored theme; an unknown or empty name gives the first entry's.
    fun resolveTheme(context: Context): Int {
        val index = context.resources.getStringArray(R.array.themes).indexOf(SettingsPrefs.getTheme(context))
        return styles[maxOf(index, 0)]
    }

    fun applyTheme(context: Context, theme: String, activity: Activity?, save: Boolean) {
        if (save) {
            SettingsPrefs.saveTheme(context, theme)
        }
        activity?.recreate()
    }
}
