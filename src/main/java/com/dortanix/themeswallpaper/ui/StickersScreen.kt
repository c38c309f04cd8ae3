/*
 * Draws the list of sticker packs and sends each tap either straight to the download or through a
 * full-screen interstitial first. A tap made while connected records the pack. If the view model
 * allows an ad and none is marked displayed, the tap marks one displayed and raises showLoadingAd.
 * That puts a blocking loading dialog on screen and starts the ad-id chain. A successful load only
 * sets isSuccess, which triggers the show. Load failure, show failure and dismissal each end in
 * downloadPack.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import com.dortanix.themeswallpaper.MainActivity
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.interstitial.rememberInterstitialAdsState
import com.dortanix.themeswallpaper.components.connectivity.ConnectionState
import com.dortanix.themeswallpaper.components.connectivity.ConnectivityStatus
import com.dortanix.themeswallpaper.components.connectivity.connectivityState
import com.dortanix.themeswallpaper.stickerpack.model.StickerPackView
import com.dortanix.themeswallpaper.ui.theme.White
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import com.dortanix.themeswallpaper.utils.LibraryUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Lists the sticker packs; a tap downloads the pack, behind the sticker interstitial when an ad is
 * due, like the taps of the other tabs.
 */
@Composable
fun StickersScreen(viewModel: MainViewModel) {
    val stickerPacks by viewModel.stickerPackList.collectAsState()
    val stickerInterstitialAdState by viewModel.stickerInterstitialAdState.collectAsState()
    // Raised only by a tap that has an ad due. While it is true, the ad block below stays in the
    // composition.
    var showLoadingAd by remember { mutableStateOf(false) }
    // Holds the last tapped pack so the ad callbacks, which run later, download that pack.
    var packToDownload by remember { mutableStateOf<StickerPackView?>(null) }
    // The cast throws if the screen is hosted by any activity other than MainActivity.
    val activity = LibraryUtils.getActivity(LocalContext.current) as MainActivity
    // Identity comparison works because Available is a singleton object.
    val isConnected = connectivityState().value === ConnectionState.Available

    Column(
        modifier = Modifier
            .fillMaxSize()
            .draggable(
                state = viewModel.dragState.value!!,
                orientation = Orientation.Horizontal,
                onDragStopped = { viewModel.updateTabIndexBasedOnSwipe() }
            )
    ) {
        ConnectivityStatus(isConnected = isConnected)
        LazyColumn {
            items(stickerPacks) { pack ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Taps made while offline do nothing at all: no ad and no download.
                            if (isConnected) {
                                packToDownload = pack
                                // adDisplayed makes the two paths alternate. After a dismissed ad
                                // it stays true, so the next tap downloads directly and resets it
                                // to false. The tap after that may take the ad path again if
                                // canShowAd agrees.
                                if (!stickerInterstitialAdState.adDisplayed && viewModel.canShowAd()) {
                                    // isLoading is passed by position. isSuccess is false here, so
                                    // the show effect below waits for onAdLoaded.
                                    viewModel.updateStickerInterstitialAdState(AdState(false, adDisplayed = true))
                                    showLoadingAd = true
                                } else {
                                    viewModel.getStickerPack(pack, activity)
                                    viewModel.updateStickerInterstitialAdState(AdState(false, adDisplayed = false))
                                }
                            }
                        }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(ConstantsMeth.getImageUrl(pack.trayImageFile)),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp)
                    )
                    Text(text = pack.name, color = White, modifier = Modifier.padding(start = 12.dp))
                }
            }
        }
    }

    // Every outcome of the ad clears the flag and downloads the pack that was tapped.
    if (showLoadingAd) {
        fun downloadPack() {
            showLoadingAd = false
            viewModel.getStickerPack(packToDownload, activity)
        }

        // Composed only while showLoadingAd is true. Its load starts when the block enters the
        // composition, and its remembered holder is dropped when the flag clears, so the next ad
        // tap loads afresh.
        val interstitialAdsState = rememberInterstitialAdsState(
            adUrl = stringResource(R.string.interstitial_preview_id_high),
            adEcpmUrl = stringResource(R.string.interstitial_preview_id),
            onAdLoaded = { viewModel.updateStickerInterstitialAdState(AdState(isSuccess = true)) },
            onAdFailedLoading = { error ->
                viewModel.updateStickerInterstitialAdState(AdState(isError = true, error = error.message))
                downloadPack()
            },
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    viewModel.updateStickerInterstitialAdState(AdState(isError = true, error = adError.message))
                    downloadPack()
                }

                override fun onAdDismissedFullScreenContent() {
                    // Replaces the success state, so isSuccess turns false and the show effect
                    // cannot fire again for this ad.
                    viewModel.updateStickerInterstitialAdState(AdState(false, adDisplayed = true))
                    downloadPack()
                }
            },
            lowEcpmId = stringResource(R.string.interstitial_low)
        )

        // Neither a back press nor an outside tap can close it. The dialog leaves only when
        // showLoadingAd turns false.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Text(text = stringResource(R.string.loading_ad), color = White)
        }

        // Keyed on isSuccess, so a recomposition, such as the one a connectivity change causes,
        // does not show the ad twice while isSuccess stays true.
        LaunchedEffect(stickerInterstitialAdState.isSuccess) {
            if (stickerInterstitialAdState.isSuccess) {
                interstitialAdsState?.show()
                viewModel.adShowed()
            }
        }
    }
}
