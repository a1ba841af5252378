package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welberio.phototipspro.R
import gdpr.GdprSetup

object PrivacyPolicy {
    @JvmField val instance = this

    fun openPrivacyPolicy(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))))
    }

    // The setup carries the policy address as its string resource id.
    fun createGdprSetup(): GdprSetup = GdprSetup(R.string.privacy_policy_url)
}
