// Stand-in for the native ad classes of the mobile ads SDK; see ../Ads.kt. No native ad is ever loaded here.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.VideoOptions

abstract class NativeAd {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(videoOptions: VideoOptions) = this
        fun setRequestMultipleImages(requestMultipleImages: Boolean) = this
        fun build() = NativeAdOptions()
    }
}

class NativeAdView(context: Context) : FrameLayout(context) {
    /**
     * Ignores the ad; the SDK's view registers it to track clicks.
     */
    fun setNativeAd(nativeAd: NativeAd) = Unit
}
