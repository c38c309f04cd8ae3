/*
 * Draws one cell of the theme grid. Entries whose packageName is "admob" become a native ad
 * section, and every other entry becomes a transparent card that shows its small thumbnail
 * drawable. Tapping a card while connected records the theme in the view model. The tap then
 * either arms the interstitial ad, which it signals to the caller through showLoadingAd, or opens
 * the preview directly through the view model's showPreview flag.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dortanix.themeswallpaper.Graph
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.native_.NativeAdState
import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.ui.components.NativeAdsSection
import com.dortanix.themeswallpaper.ui.theme.AppTheme
import com.dortanix.themeswallpaper.utils.getResourceId

@Composable
fun LazyGridItemScope.ThemeGridItem(
    items: List<ThemeModel>,
    index: Int,
    rememberNativeAdState: NativeAdState,
    isConnected: Boolean,
    viewModel: MainViewModel,
    interstitialAdState: AdState,
    showLoadingAd: MutableState<Boolean>,
) {
    // items[index] throws if index is out of range, so index must come from the same list the grid
    // was built over.
    val item = items[index]
    // Entries marked "admob" are drawn as ads rather than themes, which matches the three-column
    // span that ThemeGridItemSpan gives them.
    if (item.packageName == "admob") {
        NativeAdsSection(rememberNativeAdState)
    } else {

        // All four colours are transparent, so only the thumbnail is seen inside the rounded card
        // shape.
        val cardColors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent,
            contentColor = Color.Transparent
        )

        Card(
            modifier = Modifier
                .clickable {
                    // While offline a tap does nothing: no theme is recorded and no state changes.
                    if (isConnected) {
                        // The theme is stored before either branch, so the ad path and the preview
                        // path both see the same selection.
                        viewModel.setThemeToDownload(item)
                        // Show the interstitial first when allowed, otherwise open the preview directly.
                        if (!interstitialAdState.adDisplayed && viewModel.canShowAd()) {
                            // Example, if the updated state is passed back in as
                            // interstitialAdState and canShowAd() is true: a first tap sets
                            // adDisplayed to true and raises showLoadingAd. A second tap then sees
                            // adDisplayed true, opens the preview and clears the flag.
                            viewModel.updateThemePreviewInterstitialAdState(AdState(false, adDisplayed = true))
                            // This branch does not open the preview; raising showLoadingAd is its
                            // only signal to the caller.
                            showLoadingAd.value = true
                        } else {
                            viewModel.showPreview.value = true
                            // Clearing adDisplayed lets a later tap arm the interstitial again,
                            // still subject to canShowAd().
                            viewModel.updateThemePreviewInterstitialAdState(AdState(false, adDisplayed = false))
                        }
                    }
                }
                .fillMaxSize()
                .padding(4.dp),
            shape = RoundedCornerShape(AppTheme.dimens.themeCardCornerRadius),
            colors = cardColors,
        ) {
            // The drawable name comes from the theme's background: a background of "blue" looks up
            // "small_thumbnail_blue", and getResourceId resolves it at runtime.
            Image(
                painter = painterResource(
                    id = getResourceId(Graph.resources, "small_thumbnail_${item.background}", "drawable", Graph.packageName)
                ),
                contentDescription = null,
                modifier = Modifier
                    .clip(MaterialTheme.shapes.large)
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
