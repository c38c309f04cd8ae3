// Stand-in for the mobile ads SDK (com.google.android.gms.ads), which is not rebuilt here: only the members the
// app calls. It never contacts a network: every ad load answers "no fill" through its failure callback on the
// main thread, so each of the app's ad flows goes on down its failure path.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/** Posts the "no fill" answer (error code 3) to the main thread. */
internal fun answerNoFill(report: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post { report(LoadAdError(3, "No fill.")) }
}

object MobileAds {
    /**
     * Does nothing here, while the SDK's initialize sets the SDK up.
     */
    fun initialize(context: Context) = Unit
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(adError: AdError) = Unit
}

abstract class AdListener {
    open fun onAdLoaded() = Unit
    open fun onAdFailedToLoad(adError: LoadAdError) = Unit
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) = Unit
    open fun onAdFailedToLoad(loadAdError: LoadAdError) = Unit
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {
        // Only sets the minimum height; the SDK's AdView keeps the size for its ad requests.
        minimumHeight = adSize.height
    }

    fun loadAd(adRequest: AdRequest) = answerNoFill { adListener?.onAdFailedToLoad(it) }
}

class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(adRequest: AdRequest) = answerNoFill { adListener?.onAdFailedToLoad(it) }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null

        /**
         * The listener is dropped, unlike the SDK's builder, which registers it.
         */
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = this
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adListener)
    }
}

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this
        fun setClickToExpandRequested(requested: Boolean) = this
        fun build() = VideoOptions()
    }
}
