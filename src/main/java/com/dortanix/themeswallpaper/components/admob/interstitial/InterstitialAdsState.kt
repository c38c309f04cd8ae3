/*
 * Loads an interstitial ad through a chain of up to three ad unit ids and wraps the loaded ad in a
 * small holder that the caller shows later. The loader starts once, when the composable enters the
 * composition. It writes the holder into Compose state, which makes the caller recompose with a
 * non-null result. show() attaches the full-screen callback just before it shows the ad.
 */
package com.dortanix.themeswallpaper.components.admob.interstitial

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.dortanix.themeswallpaper.utils.LibraryUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * A loaded interstitial ad; show() shows it with the callback it was requested with.
 */
class InterstitialAdsState(
    private val context: Context,
    private val interstitialAd: InterstitialAd,
    private val fullScreenContentCallback: FullScreenContentCallback
) {
    fun show() {
        interstitialAd.fullScreenContentCallback = fullScreenContentCallback
        // When no activity is found behind the context, the ad is not shown and the full-screen
        // callback never fires.
        LibraryUtils.getActivity(context)?.let { interstitialAd.show(it) }
    }
}

/**
 * Loads an interstitial ad from the high id, then the eCPM id, then the low id, each tried after
 * the one before fails. Calls onAdLoaded when one loads, or onAdFailedLoading with the last error.
 * Returns null until an ad is loaded.
 */
@Composable
fun rememberInterstitialAdsState(
    adUrl: String,
    adEcpmUrl: String,
    onAdLoaded: () -> Unit,
    onAdFailedLoading: (LoadAdError) -> Unit,
    fullScreenContentCallback: FullScreenContentCallback,
    lowEcpmId: String
): InterstitialAdsState? {
    val context = LocalContext.current
    var state by remember { mutableStateOf<InterstitialAdsState?>(null) }
    // Keyed on Unit, so ids or callbacks passed in later recompositions do not restart loading.
    // The values from the first composition are the ones captured.
    LaunchedEffect(Unit) {
        val ids = listOf(adUrl, adEcpmUrl, lowEcpmId)
        fun load(index: Int) {
            InterstitialAd.load(context, ids[index], AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    state = InterstitialAdsState(context, ad, fullScreenContentCallback)
                    onAdLoaded()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Example: the high id fails, so index 1 loads. If that fails too, index 2
                    // loads, and only its error reaches onAdFailedLoading.
                    if (index < ids.lastIndex) load(index + 1) else onAdFailedLoading(loadAdError)
                }
            })
        }
        load(0)
    }
    return state
}
