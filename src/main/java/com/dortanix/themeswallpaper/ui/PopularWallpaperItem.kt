/*
 * Renders one wallpaper thumbnail in a horizontal lazy row. Each call looks up the wallpaper at
 * the given index and draws it in a fixed-size transparent card. A click is wired to
 * PopularWallpapersContentClickAction, built from the connectivity flag, the view model and the
 * shared ad state. The showLoadingAd and interstitial ad states are passed through unchanged, so
 * the click action works on the same state objects the caller holds.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.ui.theme.AppTheme

/**
 * One instance serves a whole list, and lastIndex decides the spacing: with lastIndex 4, indices 0
 * to 3 get an 8 dp gap after them and index 4 gets none.
 */
class PopularWallpaperItem(
    private val items: List<WallpaperModel>,
    private val lastIndex: Int,
    private val isConnected: Boolean,
    private val viewModel: MainViewModel,
    private val showLoadingAd: MutableState<Boolean>,
    private val wallpaperInterstitialAdState: State<AdState>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise this list lookup throws.
        val item = items[index]
        // A new click action is created on each recomposition, capturing the current wallpaper and
        // the shared states.
        Card(
            modifier = Modifier
                .height(164.dp)
                .width(96.dp)
                .clickable(
                    onClick = PopularWallpapersContentClickAction(
                        isConnected = isConnected,
                        viewModel = viewModel,
                        wallpaper = item,
                        showLoadingAd = showLoadingAd,
                        wallpaperInterstitialAdState = wallpaperInterstitialAdState,
                    ),
                )
                .fillMaxSize()
                .padding(4.dp),
            shape = RoundedCornerShape(AppTheme.dimens.themeCardCornerRadius),
            colors = CardDefaults.cardColors(
                containerColor = Color.Transparent,
                contentColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.Transparent,
            ),
        ) { PopularWallpapersContentThumbnail(wallpaper = item) }
        // No trailing gap after the last item
        if (index < lastIndex) {
            Spacer(Modifier.width(8.dp))
        }
    }
}
