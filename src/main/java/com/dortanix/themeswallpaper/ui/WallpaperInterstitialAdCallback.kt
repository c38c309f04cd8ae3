/*
 * Handles the end of an interstitial ad shown before a wallpaper. Whether the ad fails to show or
 * is dismissed, it records the ad state in the view model, clears the shared loading flag and sets
 * showWallpaper, so the wallpaper opens either way.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.runtime.MutableState

import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class WallpaperInterstitialAdCallback(
    private val viewModel: MainViewModel,
    private val showLoadingAd: MutableState<Boolean>,
) : FullScreenContentCallback() {

    /**
     * The ad's error message is stored as an error state, and the wallpaper is still shown without
     * the ad.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        viewModel.updateWallpaperInterstitialAdState(
            interstitialAdState = AdState(
                isError = true,
                error = error.message,
            ),
        )
        showLoadingAd.value = false
        viewModel.showWallpaper.value = true
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()

        viewModel.showWallpaper.value = true
        viewModel.updateWallpaperInterstitialAdState(
            interstitialAdState = AdState(
                isLoading = false,
                adDisplayed = true,
            ),
        )
        showLoadingAd.value = false
    }
}
