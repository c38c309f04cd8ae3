/*
 * Reacts to the end of an interstitial ad shown before a theme preview. Whether the ad fails to
 * show or is dismissed, it hides the loading indicator, opens the preview and records the outcome
 * in the view model's ad state.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.runtime.MutableState
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class PopularThemesContentInterstitialAdCallback(
    private val viewModel: MainViewModel,
    private val showLoadingAd: MutableState<Boolean>
) : FullScreenContentCallback() {
    /**
     * On failure the error message is kept in the ad state, and the preview still opens without
     * the ad.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        viewModel.updateThemePreviewInterstitialAdState(
            AdState(
                isError = true,
                error = adError.message
            )
        )
        showLoadingAd.value = false
        viewModel.showPreview.value = true
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        viewModel.showPreview.value = true
        // Setting adDisplayed to true makes the next theme click open the preview directly.
        viewModel.updateThemePreviewInterstitialAdState(
            AdState(
                false,
                adDisplayed = true
            )
        )
        showLoadingAd.value = false
    }
}
