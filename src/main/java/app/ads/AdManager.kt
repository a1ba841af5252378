package app.ads

import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

object AdManager {
    @JvmField val instance = this

    fun init(context: Context) {
        MobileAds.initialize(context)
    }

    // Loads an interstitial for adUnitId and shows it as soon as it has loaded.
    fun loadInterstitial(adUnitId: String, context: Context) {
        val interstitial = InterstitialAd(context)
        interstitial.adUnitId = adUnitId
        interstitial.adListener = object : AdListener() {
            override fun onAdLoaded() {
                interstitial.show()
            }
        }
        interstitial.loadAd(AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, consentExtras(context)).build())
    }

    // The consent rule of every ad request: 0 or -2 asks for non-personalised ads.
    fun consentExtras(context: Context): Bundle {
        val extras = Bundle()
        val consent = SettingsPrefs.getConsent(context)
        if (consent == 0 || consent == -2) {
            extras.putString("npa", "1")
        }
        return extras
    }
}
