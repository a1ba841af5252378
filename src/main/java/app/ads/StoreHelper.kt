package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri

object StoreHelper {
    @JvmField val instance = this

    private const val PRO_PACKAGE = "com.welberio.phototipspro"

    // "PRO" opens the PRO app's page, "CURRENT" this app's, anything else packageName's.
    fun openStore(context: Context, label: String?, packageName: String?) {
        val target = when (label) {
            "PRO" -> PRO_PACKAGE
            "CURRENT" -> context.packageName
            else -> packageName
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(subtitleFor(context, target))))
    }

    /**
     * Reads no context; a null packageName becomes the literal text null after id=.
     */
    fun subtitleFor(context: Context, packageName: String?): String = "market://details?id=$packageName"
}
