/*
 * Shows a three-column wallpaper grid once the native ad has either loaded or failed, and a
 * looping Lottie placeholder until then. Ad callbacks write AdState values into MainViewModel, and
 * the screen collects those flows to pick what to draw. The remembered showLoadingAd flag is
 * handed to every grid item; while it holds true, the screen loads an interstitial behind a
 * blocking dialog. Once that ad is dismissed or fails, showWallpaper is set to true, which opens
 * WallpaperDialog.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.interstitial.rememberInterstitialAdsState
import com.dortanix.themeswallpaper.components.admob.native_.NativeAdState
import com.dortanix.themeswallpaper.components.admob.native_.rememberCustomNativeAdState
import com.dortanix.themeswallpaper.components.connectivity.ConnectionState
import com.dortanix.themeswallpaper.components.connectivity.ConnectivityStatus
import com.dortanix.themeswallpaper.components.connectivity.connectivityState
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

@Composable
fun WallpapersScreen(viewModel: MainViewModel) {
    // This runs on every recomposition of the screen, not only on its first composition.
    viewModel.disableBannerAds()

    val nativeWallpaperAdState by viewModel.nativeWallpaperAdState.collectAsState()
    val showWallpapersContent by viewModel.showWallpapersContent.collectAsState()

    // The listener reports the load outcome into nativeWallpaperAdState, which the check below
    // reads to reveal the grid; video ads start muted.
    val nativeAdState = rememberCustomNativeAdState(
        adUnitId = stringResource(id = R.string.banner_ad_unit_id),
        adListener = object : AdListener() {
            override fun onAdLoaded() {
                viewModel.updateNativeWallpaperAdState(AdState(isSuccess = true))
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                viewModel.updateNativeWallpaperAdState(AdState(isError = true, error = adError.message))
            }
        },
        adOptions = NativeAdOptions.Builder()
            .setVideoOptions(
                VideoOptions.Builder()
                    .setStartMuted(true)
                    .setClickToExpandRequested(true)
                    .build()
            )
            .setRequestMultipleImages(true)
            .build()
    )

    // The flag is remembered so it survives recomposition, and it is passed by reference, so a
    // write from any grid item recomposes this screen and enters the interstitial block at the
    // bottom.
    var showLoadingAd = remember { mutableStateOf(false) }

    val wallpaperInterstitialAdState by viewModel.wallpaperInterstitialAdState.collectAsState()
    val wallpapersList by viewModel.wallpapersList.collectAsState()
    val showLoading by viewModel.showLoading.collectAsState()
    val showWallpaperDialog by viewModel.showWallpaper.collectAsState()

    // Success and failure both reveal the grid, so a native ad that fails to load never blocks the
    // wallpapers; the call repeats on each recomposition while either flag stays set.
    if (nativeWallpaperAdState.isSuccess) {
        viewModel.showWallpapersContent()
    } else if (nativeWallpaperAdState.isError) {
        viewModel.showWallpapersContent()
    }

    // The connection counts as present only while connectivityState reports Available; any other
    // state disables connectivity-dependent behaviour passed down to the grid.
    val isConnected = connectivityState().value === ConnectionState.Available

    // dragState must already hold a value here, because the !! throws otherwise; the tab change is
    // decided only when a horizontal drag ends.
    Column(modifier = Modifier.fillMaxSize()
        .draggable(
            state = viewModel.dragState.value!!,
            orientation = Orientation.Horizontal,
            onDragStarted = {},
            onDragStopped = {
                viewModel.updateTabIndexBasedOnSwipe()
            }
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // False until the native ad has settled one way or the other, so the snail animation fills
        // the screen in the meantime.
        if (showWallpapersContent) {
            Column {
                ConnectivityStatus(isConnected = isConnected)

                Box{
                    WallpapersGrid(
                        wallpapersList,
                        Modifier,
                        viewModel, nativeAdState, wallpaperInterstitialAdState, showLoadingAd, isConnected
                    )

                    // The spinner dialog cannot be closed by back press or an outside tap, so it
                    // stays until the view model clears showLoading.
                    if (showLoading) {
                        Dialog(
                            onDismissRequest = {},
                            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
                        ) {
                            CircularProgressIndicator()
                        }
                    }

                    if (showWallpaperDialog) {
                        // Closing writes false back to the view model, which removes the dialog on
                        // the next recomposition.
                        WallpaperDialog(showDialog = showWallpaperDialog, onClose = {viewModel.showWallpaper.value = false}, viewModel = viewModel)
                    }
                }
            }
        } else {
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.lottie_snail)
            )

            Box(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // With iterations set to 20, the animation plays twenty times and then stops
                    // on its last frame.
                    LottieAnimation(
                        composition,
                        modifier = Modifier.width(120.dp).height(120.dp).padding(4.dp, end = 4.dp),
                        iterations = 20,
                    )
                }
            }
        }
    }

    // Everything in this block, including the remembered interstitial state, leaves composition as
    // soon as the flag goes back to false.
    if (showLoadingAd.value) {

        // Both callbacks clear the waiting flag and open the wallpaper dialog, so the wallpaper is
        // shown whether or not the ad was actually seen.
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                viewModel.updateWallpaperInterstitialAdState(AdState(isError = true, error = adError.message))
                showLoadingAd.value = false
                viewModel.showWallpaper.value = true
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                showLoadingAd.value = false
                // Writing isSuccess as false here resets the LaunchedEffect key, so the next
                // interstitial can trigger show() again.
                viewModel.updateWallpaperInterstitialAdState(AdState(false, false, null, true))
                viewModel.showWallpaper.value = true
            }
        }

        // Two preview unit IDs and a low unit ID are supplied. A successful load sets isSuccess,
        // which fires the LaunchedEffect below; a load failure ends the wait and opens the
        // wallpaper directly.
        val wallpaperInterstitialAd = rememberInterstitialAdsState(
            stringResource(id = R.string.interstitial_preview_id_high),
            stringResource(id = R.string.interstitial_preview_id),
            {
                viewModel.updateWallpaperInterstitialAdState(AdState(isSuccess = true))
            },
            { loadAdError ->
                viewModel.updateWallpaperInterstitialAdState(AdState(isError = true, error = loadAdError.message))
                showLoadingAd.value = false
                viewModel.showWallpaper.value = true
            },
            fullScreenContentCallback,
            stringResource(id = R.string.interstitial_low)
        )

        // Back press and outside taps are disabled, so this overlay disappears only when one of
        // the callbacks above sets showLoadingAd to false.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            content = {
                Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally){
                    Text(text = "Loading interstitial ad please wait...", color = Color.White)
                }
            }
        )

        // The ad is shown only after the success callback has written a success state to the view
        // model. adShowed is called straight after show(), not from a content callback, once per
        // success.
        LaunchedEffect(wallpaperInterstitialAdState.isSuccess) {
            if (wallpaperInterstitialAdState.isSuccess) {
                wallpaperInterstitialAd?.show()
                viewModel.adShowed()
            }
        }
    }
}

/**
 * Lays the wallpapers out in three fixed columns with 4dp gaps. Each item's span comes from
 * WallpaperGridItemSpan, applied to that item's model. The item content is a lambda returned by
 * WallpaperGridItemContent, which receives the whole list and is invoked with the item scope and
 * index; the shared showLoadingAd flag and the ad states are forwarded to it unchanged.
 */
@Composable
private fun WallpapersGrid(
    list: List<WallpaperModel>,
    modifier: Modifier = Modifier,
    viewModel: MainViewModel,
    nativeAdState: NativeAdState,
    interstitialAdState: AdState,
    showLoadingAd: MutableState<Boolean>,
    isConnected: Boolean
) {
    // The grid state is remembered so that scroll position survives recomposition, but it is lost
    // when the grid leaves composition, for example while the placeholder is shown.
    val gridState = rememberLazyGridState()
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier.padding(top = 10.dp),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        content = {
            items(list.size, span = { WallpaperGridItemSpan(this, list[it]) }) { index ->
                WallpaperGridItemContent(
                    list,
                    nativeAdState = nativeAdState,
                    isConnected = isConnected,
                    viewModel = viewModel,
                    interstitialAdState = interstitialAdState,
                    showLoadingAd = showLoadingAd
                )(this, index)
            }
        }
    )
}

/**
 * Draws the wallpaper view in a rounded light-grey surface inset 96dp from the top and bottom,
 * plus another 4dp on each side. Unlike the loading dialogs, this one can be dismissed by back
 * press or an outside tap; both call onClose. It draws nothing when showDialog is false, even if
 * the caller has not already checked it.
 */
@Composable
fun WallpaperDialog(showDialog: Boolean, onClose: () -> Unit, viewModel: MainViewModel) {
    if (showDialog) {
        Dialog(
            onDismissRequest = onClose,
            properties =
            DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 96.dp, bottom = 96.dp)
                    .padding(4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
                shape = RoundedCornerShape(16.dp), color = Color.LightGray
            ) {
                // onClose is forwarded so the content can close the dialog through the same path
                // as a back press.
                WallpaperDialogContent(viewModel, onClose)
            }
        }
    }
}
