/*
 * Handles a click on a popular wallpaper. When connected it stores the wallpaper in the view
 * model. It then either marks the interstitial ad as due and shows the loading indicator, or opens
 * the wallpaper directly and clears the ad flag. Clicks while offline do nothing.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.data.WallpaperModel

internal class PopularWallpapersContentClickAction(
    private val isConnected: Boolean,
    private val viewModel: MainViewModel,
    private val wallpaper: WallpaperModel,
    private val showLoadingAd: MutableState<Boolean>,
    private val wallpaperInterstitialAdState: State<AdState>
) : () -> Unit {
    override fun invoke() {
        if (isConnected) {
            viewModel.setWallpaperToApply(wallpaper)
            // After an ad, adDisplayed is true, which sends the next click to the direct path, so
            // ads alternate.
            if (!wallpaperInterstitialAdState.value.adDisplayed && viewModel.canShowAd()) {
                viewModel.updateWallpaperInterstitialAdState(
                    AdState(
                        false,
                        adDisplayed = true
                    )
                )
                showLoadingAd.value = true
            } else {
                viewModel.showWallpaper.value = true
                viewModel.updateWallpaperInterstitialAdState(
                    AdState(
                        false,
                        adDisplayed = false
                    )
                )
            }
        }
    }
}
