/*
 * Draws one card in a horizontal row of popular themes and decides, on click, whether an
 * interstitial ad comes before the theme preview. A click while connected records the theme in the
 * view model. It then either flags the ad as due and turns on showLoadingAd, leaving the ad itself
 * to code observing that flag, or opens the preview at once. The adDisplayed flag makes ads
 * alternate with direct previews, subject to canShowAd. Clicks while offline do nothing.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.Image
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dortanix.themeswallpaper.Graph
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.ui.theme.AppTheme
import com.dortanix.themeswallpaper.utils.getResourceId

@Composable
internal fun LazyItemScope.PopularThemesContentItem(
    items: List<ThemeModel>,
    index: Int,
    lastIndex: Int,
    isConnected: Boolean,
    viewModel: MainViewModel,
    showLoadingAd: MutableState<Boolean>,
    themePreviewInterstitialAdState: State<AdState>
) {
    // index must lie within items, and an out-of-range index throws.
    val theme = items[index]
    val shape = RoundedCornerShape(AppTheme.dimens.themeCardCornerRadius)
    val colors = CardDefaults.cardColors(
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        disabledContainerColor = Color.Transparent,
        disabledContentColor = Color.Transparent
    )
    Card(
        modifier = Modifier
            .height(164.dp)
            .width(96.dp)
            .clickable(
                onClick = {
                    if (isConnected) {
                        viewModel.setThemeToDownload(theme)
                        // For example, after an ad adDisplayed is true, so the next click takes
                        // the else branch. That branch opens the preview and resets the flag to
                        // false, so the click after that may show an ad again.
                        if (!themePreviewInterstitialAdState.value.adDisplayed && viewModel.canShowAd()) {
                            viewModel.updateThemePreviewInterstitialAdState(
                                AdState(
                                    false,
                                    adDisplayed = true
                                )
                            )
                            showLoadingAd.value = true
                        } else {
                            viewModel.showPreview.value = true
                            viewModel.updateThemePreviewInterstitialAdState(
                                AdState(
                                    false,
                                    adDisplayed = false
                                )
                            )
                        }
                    }
                }
            ).fillMaxSize()
            .padding(4.dp),
        shape = shape,
        colors = colors
    ) {
        // The drawable is looked up by a name built from the theme's background, so background "x"
        // resolves "small_thumbnail_x" in the app package.
        Image(
            painter = painterResource(id = getResourceId(
                resources = Graph.resources,
                name = "small_thumbnail_${theme.background}",
                defType = "drawable",
                packageName = Graph.packageName
            )),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .clip(MaterialTheme.shapes.large)
                .fillMaxSize()
        )
    }
    // A gap of 8 dp follows every card except the one at lastIndex, so the row ends without
    // trailing space.
    if (index < lastIndex) {
        Spacer(modifier = Modifier.width(8.dp))
    }
}
