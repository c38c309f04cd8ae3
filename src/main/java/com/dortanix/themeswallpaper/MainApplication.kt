/*
 * Keeps at most one app-open ad cached on the application and shows it on request. When nothing is
 * cached, showAdIfAvailable completes at once and starts a load. Otherwise it installs a callback
 * that empties the cache, completes and reloads once the ad is dismissed or fails to show. loadAd
 * fills or empties appOpenAd from the load result. onCreate hands the application to Graph before
 * it starts the ads SDK through Graph.
 */
package com.dortanix.themeswallpaper

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class MainApplication : Application() {
    var currentActivity: Activity? = null
    /**
     * The cached ad. It is null before the first load finishes, after a failed load, and once a
     * shown ad has been dismissed or has failed to show.
     */
    private var appOpenAd: AppOpenAd? = null

    override fun onCreate() {
        super.onCreate()
        Graph.provide(this)
        Graph.initAdsSdk()
    }

    /**
     * Shows the loaded app-open ad and calls the listener once it is dismissed or fails to show.
     * With no ad loaded the listener is called at once and an ad is requested for next time.
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete()
            loadAd(activity)
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = complete()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = complete()

            private fun complete() {
                // Cleared before the listener runs, so a call made from inside the listener finds
                // no ad and cannot show this one a second time.
                appOpenAd = null
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
            }
        }
        ad.show(activity)
    }

    private fun loadAd(context: Context) {
        AppOpenAd.load(
            context,
            getString(R.string.app_open_id),
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    appOpenAd = null
                }
            }
        )
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }
}
