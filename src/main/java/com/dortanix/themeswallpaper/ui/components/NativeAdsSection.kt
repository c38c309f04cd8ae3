/*
 * Wraps the loaded native ad in a platform NativeAdView inside Compose.
 */
package com.dortanix.themeswallpaper.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.dortanix.themeswallpaper.components.admob.native_.NativeAdState
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Shows the loaded native ad, and nothing while there is none.
 */
@Composable
fun NativeAdsSection(nativeAdState: NativeAdState) {
    // Reading nativeAd here subscribes this section to the state, so it appears once the ad loads.
    val nativeAd = nativeAdState.nativeAd ?: return
    // update hands the ad to the same view on each recomposition instead of creating a new view.
    AndroidView(
        factory = { NativeAdView(it) },
        update = { it.setNativeAd(nativeAd) },
        modifier = Modifier.fillMaxWidth()
    )
}
