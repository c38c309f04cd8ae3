/*
 * Shows a three-column grid of themes behind a snail animation, and runs an interstitial ad before
 * a theme preview dialog opens. MainViewModel holds the shared flows: nativeAdState,
 * showThemesContent, showPreview, themesList, themePreviewInterstitialAdState and dragState. The
 * screen collects these flows and writes results back through its update calls. The remembered
 * showLoadingAd flag is passed to every grid item; while it is true, an interstitial loads behind
 * a loading dialog that cannot be dismissed. Each ad outcome (failure to load, failure to show, or
 * dismissal) clears the flag and sets showPreview, which opens DownloadAppDialog.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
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
import com.dortanix.themeswallpaper.data.ThemeModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

@Composable
fun ThemesScreen(viewModel: MainViewModel) {

    // collectAsState turns each view model flow into Compose state, so any new emission recomposes
    // the screen and the delegated values are reread.
    val nativeAdState by viewModel.nativeAdState.collectAsState()
    val showThemesContent by viewModel.showThemesContent.collectAsState()
    val showPreview by viewModel.showPreview.collectAsState()

    // The native ad is requested with the unit id stored under the banner_ad_unit_id string
    // resource.
    val adId = stringResource(id = R.string.banner_ad_unit_id)
    // A new listener object is built on every recomposition; it only reports the load result to
    // the view model, and the resulting nativeAdState drives the themesAdBannerLoaded gate below.
    val adListener = object : AdListener() {
        override fun onAdLoaded() {
            viewModel.updateNativeAdState(AdState(isSuccess = true))
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            viewModel.updateNativeAdState(AdState(isError = true, error = adError.message))
        }
    }
    // Native ad videos start muted and request click-to-expand, and the request asks for multiple
    // images; the options are rebuilt on each recomposition.
    val adOptions = NativeAdOptions.Builder()
        .setVideoOptions(
            VideoOptions.Builder()
                .setStartMuted(true)
                .setClickToExpandRequested(true)
                .build()
        )
        .setRequestMultipleImages(true)
        .build()

    // The resulting native ad state is not drawn here; it is handed to the grid as
    // rememberNativeAdState along with nativeAdState.
    val nativeAdViewState = rememberCustomNativeAdState(
        adUnitId = adId,
        adListener = adListener,
        adOptions = adOptions
    )


    // themesList may be null, and the grid is composed only once it holds a list.
    val themes = viewModel.themesList.collectAsState().value

    // Success and failure both call themesAdBannerLoaded, so a failed native ad never holds back
    // the themes. This runs on every recomposition while either flag is set, not just once.
    if (nativeAdState.isSuccess) {
        viewModel.themesAdBannerLoaded()
    } else if (nativeAdState.isError) {
        viewModel.themesAdBannerLoaded()
    }

    // remember keeps this flag across recompositions, and the same MutableState object goes to
    // every grid item and to the interstitial callbacks, so any holder can open or close the
    // loading flow.
    val showLoadingAd = remember { mutableStateOf(false) }
    val themePreviewInterstitialAdState = viewModel.themePreviewInterstitialAdState.collectAsState().value
    val connection = connectivityState()
    // The screen counts as connected only when the value is the ConnectionState.Available object
    // itself; every other connection state counts as offline.
    val isConnected = connection.value === ConnectionState.Available


    // dragState must hold a value before this screen composes, because `!!` throws on null.
    val state = viewModel.dragState.value!!

    // Horizontal drags anywhere on the screen feed the view model's drag state, and only the end
    // of a drag acts: updateTabIndexBasedOnSwipe then chooses the tab.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .draggable(
                state = state,
                orientation = Orientation.Horizontal,
                onDragStarted = {
                },
                onDragStopped = {
                    viewModel.updateTabIndexBasedOnSwipe()
                }
            )
        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While showThemesContent is false, the snail animation takes the place of the
        // connectivity banner and the grid.
        if (showThemesContent) {
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The connectivity banner sits above the grid and receives the same isConnected
                // value that is passed to each grid item.
                ConnectivityStatus(isConnected = isConnected)


                Box(
                    contentAlignment = Alignment.TopStart,
                ) {
                    if (themes != null) {
                        ThemesGrid(
                            themes,
                            modifier = Modifier,
                            viewModel = viewModel,
                            nativeAdState = nativeAdState,
                            rememberNativeAdState = nativeAdViewState,
                            interstitialAdState = themePreviewInterstitialAdState,
                            isConnected = isConnected,
                            showLoadingAd = showLoadingAd
                        )
                    }

                        // Closing the dialog sets showPreview to false, and the dialog then leaves
                        // the composition on the next recomposition.
                        if (showPreview) {
                            DownloadAppDialog(showPreview, { viewModel.showPreview.value = false }, viewModel)
                        }
                }
            }

        } else {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lottie_snail))
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier =  Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top

                ) {

                    // The animation plays 20 times and then stops on its last frame, in a 120dp
                    // square with 4dp of side padding.
                    LottieAnimation(
                        composition,
                        modifier = Modifier
                            .width(120.dp)
                            .height(120.dp)
                            .padding(start = 4.dp, end = 4.dp),
                        iterations = 20
                    )
                }
            }
        }
    }
    // The whole interstitial flow exists only while the flag is true; clearing the flag drops the
    // loading dialog and cancels the LaunchedEffect below.
    if (showLoadingAd.value) {


        // Three ad unit ids are read: highId becomes adUrl, midId becomes adEcpmUrl and lowId
        // becomes lowEcpmId; how they are tried is up to rememberInterstitialAdsState.
        val highId = stringResource(id = R.string.interstitial_preview_id_high)
        val midId = stringResource(id = R.string.interstitial_preview_id)
        val lowId = stringResource(id = R.string.interstitial_low)
        // A successful load only records success, and showing the ad waits for the LaunchedEffect
        // below; a failed load clears the flag and opens the preview directly, so the user is
        // never left on the loading dialog.
        val interstitialAdsState = rememberInterstitialAdsState(
            adUrl = highId,
            adEcpmUrl = midId,
            onAdLoaded = {
                viewModel.updateThemePreviewInterstitialAdState(
                    AdState(isSuccess = true)
                )
            },
            onAdFailedLoading = {
                viewModel.updateThemePreviewInterstitialAdState(
                    AdState(isError = true, error = it.message)
                )
                showLoadingAd.value = false
                viewModel.showPreview.value = true
            },
            fullScreenContentCallback = object : FullScreenContentCallback() {

                // A failure to show recovers the same way as a failure to load: the error is
                // recorded, the loading dialog closes and the preview opens.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Code to be invoked when the app fails to show a full screen content.
                    viewModel.updateThemePreviewInterstitialAdState(
                        AdState(isError = true, error = adError.message)
                    )
                    showLoadingAd.value = false
                    viewModel.showPreview.value = true
                }

                override fun onAdDismissedFullScreenContent() {
                    // Code to be invoked when the ad was dismissed.
                    super.onAdDismissedFullScreenContent()
                    // Dismissing the ad opens the preview first and then replaces the interstitial
                    // state with a new AdState built from positional arguments.
                    viewModel.showPreview.value = true
                    viewModel.updateThemePreviewInterstitialAdState(
                        AdState(false, false, null, true)
                    )
                    // Clearing the flag last removes the loading dialog and ends the flow, so a
                    // later theme tap has to set the flag again to start a new interstitial.
                    showLoadingAd.value = false
                }
            },
            lowEcpmId = lowId
        )

        // Back presses, outside taps and onDismissRequest all do nothing, so this dialog closes
        // only when one of the ad callbacks above sets showLoadingAd to false.
        Dialog(
            onDismissRequest = {  },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            // The panel fills the dialog minus 96dp at the top and bottom, plus a further 4dp
            // inset on every side.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 96.dp, bottom = 96.dp)
                    .padding(4.dp),
                shape = RoundedCornerShape(10.dp),
                color = Color.LightGray
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .padding(start = 16.dp)
                                .size(32.dp)

                        )
                        Text(
                            text =  stringResource(R.string.loading_ad),
                            modifier = Modifier
                                .padding(8.dp)
                        )
                    }
                }
            }
        }


        // show() and adShowed() run once when the interstitial state turns to success, not on
        // every recomposition while it reports success.
        LaunchedEffect(themePreviewInterstitialAdState.isSuccess) {
            // If interstitialAdsState is null, show() is skipped by the safe call, but adShowed()
            // is still called.
            if (themePreviewInterstitialAdState.isSuccess) {
                interstitialAdsState?.show()
                viewModel.adShowed()
            }
        }
    }
}

/**
 * Lays the themes out in a lazy grid of three fixed columns with 4dp gaps both ways; each cell
 * gets the whole list and its own index, so ThemeGridItem decides from the index what that cell
 * shows and handles taps with the shared ad state and loading flag.
 */
@Composable
private fun ThemesGrid(
    list: List<ThemeModel>,
    modifier: Modifier = Modifier,
    viewModel: MainViewModel,
    nativeAdState: AdState,
    rememberNativeAdState: NativeAdState,
    interstitialAdState: AdState,
    isConnected: Boolean,
    showLoadingAd: MutableState<Boolean>
) {
    // The grid state is remembered, so the scroll position survives recompositions caused by the
    // many collected flows above.
    val gridState = rememberLazyGridState()
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier
            .padding(top = 10.dp),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(space = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(space = 4.dp)
    ) {
        // Each theme takes one cell of the fixed 3-column grid, so rows hold three themes; an ad
        // slot takes a whole row.
        items(list.size, span = { ThemeGridItemSpan(this, list[it]) }) { index ->
            ThemeGridItem(list, index, rememberNativeAdState, isConnected, viewModel, interstitialAdState, showLoadingAd)

        }
    }
}

/**
 * Shows the download-app content in a light gray rounded panel that back presses and outside taps
 * both close through onClose; when showDialog is false nothing is composed, and
 * DownloadAppDialogContent receives the view model and the same onClose.
 */
@Composable
fun DownloadAppDialog(
    showDialog: Boolean,
    onClose: () -> Unit,
    viewModel: MainViewModel
) {
    if (showDialog) {
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            // The panel uses the same insets as the loading dialog, 96dp at the top and bottom and
            // 4dp on each side, but with a larger 16dp corner radius.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 96.dp, bottom = 96.dp)
                    .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.LightGray
            ) {
                DownloadAppDialogContent(viewModel, onClose)
            }
        }
    }
}
