/*
 * Handles a click on a wallpaper card, but only while connected. It first records the wallpaper to
 * apply. It then either marks the interstitial ad as displayed and raises the loading flag, or
 * shows the wallpaper directly and resets the ad state.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.runtime.MutableState
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.data.WallpaperModel

class WallpaperCardClick(
	private val isConnected: Boolean,
	private val viewModel: MainViewModel,
	private val wallpaper: WallpaperModel,
	private val interstitialAdState: AdState,
	private val showLoadingAd: MutableState<Boolean>
) : Function0<Unit> {
	override fun invoke() {
		if (isConnected) {
			viewModel.setWallpaperToApply(wallpaper)
			// The else branch also runs when an ad is already marked displayed, clearing that mark
			// for later clicks.
			if (!interstitialAdState.adDisplayed && viewModel.canShowAd()) {
				viewModel.updateWallpaperInterstitialAdState(
					AdState(adDisplayed = true, isSuccess = false)
				)
				showLoadingAd.value = true
			} else {
				viewModel.showWallpaper.value = true
				viewModel.updateWallpaperInterstitialAdState(AdState(adDisplayed = false, isSuccess = false))
			}
		}
	}
}
