/*
 * Loads a single native ad and exposes it through observable Compose state, so composables that
 * read nativeAd recompose when the ad arrives.
 */
package com.dortanix.themeswallpaper.components.admob.native_

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * Holds the loaded native ad, null until one loads.
 */
class NativeAdState {
    /**
     * Backed by mutableStateOf, so reading it during composition subscribes the reader to the
     * loader's later write.
     */
    var nativeAd by mutableStateOf<NativeAd?>(null)
}

/**
 * Requests one native ad; the listener hears whether it loaded.
 */
@Composable
fun rememberCustomNativeAdState(
    adUnitId: String,
    adListener: AdListener,
    adOptions: NativeAdOptions
): NativeAdState {
    val context = LocalContext.current
    val state = remember { NativeAdState() }
    // Keyed on adUnitId: a new id starts another request, and its ad replaces the earlier one in
    // the same holder.
    LaunchedEffect(adUnitId) {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { state.nativeAd = it }
            .withAdListener(adListener)
            .withNativeAdOptions(adOptions)
            .build()
            .loadAd(AdRequest.Builder().build())
    }
    return state
}
