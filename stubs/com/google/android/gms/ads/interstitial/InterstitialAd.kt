// Stand-in for the interstitial ad of the mobile ads SDK; see ../Ads.kt. Every load answers "no fill", unless a
// test has set testAd.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.answerNoFill

abstract class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    companion object {
        /** Only a test sets this: loads then answer with this ad on the main thread. */
        var testAd: InterstitialAd? = null

        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) {
            // The same testAd answers every load, while the SDK loads a new ad each time.
            val ad = testAd ?: return answerNoFill { callback.onAdFailedToLoad(it) }
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(ad) }
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
