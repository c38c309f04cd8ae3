/*
 * Renders one cell of the wallpaper grid from its index. Entries whose image is the "admob" marker
 * become a native ad section. All others become a transparent rounded card that shows the
 * thumbnail and passes clicks to WallpaperCardClick.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.native_.NativeAdState
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.ui.components.NativeAdsSection
import com.dortanix.themeswallpaper.ui.theme.AppTheme

class WallpaperGridItemContent(
	private val items: List<WallpaperModel>,
	private val nativeAdState: NativeAdState,
	private val isConnected: Boolean,
	private val viewModel: MainViewModel,
	private val interstitialAdState: AdState,
	private val showLoadingAd: MutableState<Boolean>
) {
	@Composable
	operator fun invoke(gridItemScope: LazyGridItemScope, index: Int) {
		// The index must lie within items, since it indexes the list directly.
		val data = items[index]
		// The same "admob" marker makes WallpaperGridItemSpan stretch ad tiles across a full row.
		if (data.image == "admob") {
			NativeAdsSection(nativeAdState)
		} else {
			// The clickable modifier comes before padding, so the 4 dp margin around the card
			// still responds to taps.
			Card(
				modifier = Modifier
					.clickable(
						onClick = WallpaperCardClick(
							isConnected,
							viewModel,
							data,
							interstitialAdState,
							showLoadingAd
						)
					)
					.fillMaxSize()
					.padding(4.dp),
				shape = RoundedCornerShape(AppTheme.dimens.themeCardCornerRadius),
				colors = CardDefaults.cardColors(
					containerColor = Color.Transparent,
					contentColor = Color.Transparent,
					disabledContainerColor = Color.Transparent,
					disabledContentColor = Color.Transparent
				)
			) {
				// A new WallpaperThumbnail is built for each card and invoked with the card's
				// ColumnScope.
				WallpaperThumbnail(data)(this)
			}
		}
	}
}
