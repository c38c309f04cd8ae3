/*
 * Builds a screen with two horizontal lists, popular themes and popular wallpapers, plus an apply
 * button, and reports a horizontal swipe over the whole column to the view model when the drag
 * ends. Each of the three sections puts an interstitial ad before its action. A local
 * showLoadingAd flag composes a blocking progress dialog and an ad loader. The loader writes its
 * result into an AdState flow on the view model, and a LaunchedEffect keyed on isSuccess shows the
 * ad. Every exit from the ad (load failure, show failure or dismissal) clears the flag and then
 * continues the action. The showPreview and showWallpaper flows on the view model are the shared
 * state that links these sections, their dialogs and the apply button.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dortanix.themeswallpaper.Graph
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.interstitial.rememberInterstitialAdsState
import com.dortanix.themeswallpaper.components.connectivity.ConnectionState
import com.dortanix.themeswallpaper.components.connectivity.connectivityState
import com.dortanix.themeswallpaper.ui.theme.CharcoalBlue
import com.dortanix.themeswallpaper.ui.theme.Green
import com.dortanix.themeswallpaper.ui.theme.White
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Composes the screen in a fixed order, top to bottom: spacer, themes row, spacer, wallpapers row,
 * then the apply button. The button is composed only while neither showPreview nor showWallpaper
 * is set.
 */
@Composable
fun PreviewScreen(viewModel: MainViewModel) {
    val showPreview by viewModel.showPreview.collectAsState()
    val showWallpaper by viewModel.showWallpaper.collectAsState()
    // The non-null assertion throws if the view model holds no drag state when this first
    // composes, so dragState must be set before the screen is shown.
    val dragState = viewModel.dragState.value!!

    // Drag deltas go into the view model's dragState, and only horizontal drags are tracked. The
    // choice of tab is left to updateTabIndexBasedOnSwipe, which runs once when the finger lifts,
    // not on every delta.
    Column(modifier = Modifier
        .fillMaxSize()
        .draggable(
            state = dragState,
            orientation = Orientation.Horizontal,
            onDragStopped = { viewModel.updateTabIndexBasedOnSwipe() }
        ),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(18.dp))
        PopularThemesContent(viewModel)
        Spacer(modifier = Modifier.height(18.dp))
        PopularWallpapersContent(viewModel)
        // Hiding the button while a preview or wallpaper is open also disposes its ad dialog and
        // loader, because they are composed inside ApplyThemeContainer.
        if (!showPreview && !showWallpaper) {
            ApplyThemeContainer(viewModel)
        }
    }
}

/**
 * Full-size box with one apply button. A tap either applies the theme at once or first runs an
 * interstitial through the showLoadingAd branch below. The ad path then finishes the same
 * continuation from its callbacks.
 */
@Composable
fun ApplyThemeContainer(
    viewModel: MainViewModel
) {
    // This is plain remember, not rememberSaveable, so a pending ad flag is lost when the activity
    // is recreated.
    var showLoadingAd by remember { mutableStateOf(false) }
    val applyInterstitialAdState by viewModel.applyInterstitialAdState.collectAsState()

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
        ) {
            // Worked cases: with no ad displayed and canShowAd true, a tap raises the flag, resets
            // the ad state and returns, and the apply step waits for an ad callback. With
            // canShowAd false, the tap resets the state and runs the apply step straight away.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp),
                onClick = {
                    if (!applyInterstitialAdState.adDisplayed && viewModel.canShowAd()) {
                        showLoadingAd = true
                        // Resetting isSuccess to false before loading lets the LaunchedEffect
                        // below see a fresh false-to-true change when onAdLoaded fires, instead of
                        // a value left over from an earlier ad.
                        viewModel.updateApplyInterstitialAdState(AdState(isSuccess = false, adDisplayed = false))

                        return@Button
                    }

                    viewModel.updateApplyInterstitialAdState(AdState(isSuccess = false, adDisplayed = false))

                    if (viewModel.isSmsInstalled()) {
                        viewModel.applyTheme()
                    } else {
                        viewModel.setThemeToDownload(null)
                        viewModel.showPreview.value = true
                    }
                },
                colors = ButtonDefaults.textButtonColors(
                    containerColor = Color(android.graphics.Color.parseColor("#29B62F")),
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = stringResource(id = R.string.apply_theme),
                    fontSize = 15.sp,
                    modifier = Modifier.padding(vertical = 4.dp),
                    fontFamily = FontFamily(Font(R.font.selache_ttf)),
                )
            }
        }

        // Everything remembered inside this branch, including the ad loader, is dropped when
        // showLoadingAd goes false. A new loader is then created on the next tap.
        if (showLoadingAd) {
            // The three resource ids go to adUrl, adEcpmUrl and lowEcpmId. The order in which they
            // are tried is decided inside rememberInterstitialAdsState.
            val interstitialAdId = stringResource(R.string.interstitial_apply_id_high)
            val interstitialEcpmAdId = stringResource(R.string.interstitial_apply_id)
            val lowEcpmId = stringResource(R.string.interstitial_low)

            // All three exits below repeat the same continuation as the click handler. Whether the
            // ad fails to show, is dismissed or fails to load, the user still reaches either
            // applyTheme or the download prompt.
            val fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // The show error is recorded in the view model state before the flag is
                    // cleared, so it is stored even though the dialog closes.
                    viewModel.updateApplyInterstitialAdState(AdState(isError = true, error = adError.message))

                    showLoadingAd = false

                    if (viewModel.isSmsInstalled()) {
                        viewModel.applyTheme()
                    } else {
                        viewModel.setThemeToDownload(null)
                        viewModel.showPreview.value = true
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()

                    // Resetting isSuccess to false here re-arms the LaunchedEffect key, so the
                    // next successful load triggers show() again.
                    viewModel.updateApplyInterstitialAdState(AdState(isSuccess = false, adDisplayed = false))
                    // Ad has finished and has been dismissed
                    showLoadingAd = false

                    if (viewModel.isSmsInstalled()) {
                        viewModel.applyTheme()
                    } else {
                        viewModel.setThemeToDownload(null)
                        viewModel.showPreview.value = true
                    }
                }
            }

            // The returned holder may be null, which is why the effect below checks it before
            // calling show().
            val interstitialAdsState = rememberInterstitialAdsState(
                adUrl = interstitialAdId,
                adEcpmUrl = interstitialEcpmAdId,
                onAdLoaded = {
                    viewModel.updateApplyInterstitialAdState(AdState(isSuccess = true))
                },
                onAdFailedLoading = { error ->
                    viewModel.updateApplyInterstitialAdState(AdState(isError = true, error = error.message))
                    showLoadingAd = false
                    if (viewModel.isSmsInstalled()) {
                        viewModel.applyTheme()
                    } else {
                        viewModel.setThemeToDownload(null)
                        viewModel.showPreview.value = true
                    }
                },
                fullScreenContentCallback = fullScreenContentCallback,
                lowEcpmId = lowEcpmId
            )

            // The dismiss request is empty and both dismiss flags are off, so neither back nor an
            // outside tap closes this dialog. It leaves only when a callback sets showLoadingAd to
            // false.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .background(
                                color = White,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(vertical = 24.dp, horizontal = 32.dp)
                    ) {
                        CircularProgressIndicator(
                            color = Green,
                            strokeWidth = 4.dp,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        Text(
                            text = stringResource(id = R.string.ads_txt),
                            color = CharcoalBlue,
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.selache_ttf))
                        )
                    }
                }
            }

            // Runs once when onAdLoaded sets isSuccess, not on each recomposition. Dismissal sets
            // isSuccess back to false.
            LaunchedEffect(applyInterstitialAdState.isSuccess, interstitialAdsState) {
                // Because interstitialAdsState is also a key, a success recorded while the holder
                // was still null is acted on once the holder appears. The effect restarts with the
                // new key and this check then passes.
                if (applyInterstitialAdState.isSuccess && interstitialAdsState != null) {
                    interstitialAdsState.show()
                    // adShowed is reported right after show() is requested, and only when both
                    // conditions above hold.
                    viewModel.adShowed()
                }
            }
        }
    }
}

/**
 * Shows the popular themes row and handles the ad that comes before a theme preview. Items get the
 * shared flag and ad state, and this composable owns the ad dialog. Once the ad flow ends in any
 * way, showPreview is set, which feeds DownloadAppDialog at the end.
 */
@Composable
fun PopularThemesContent(viewModel: MainViewModel) {
    // The MutableState object itself is kept so it can be passed to each item. The delegate below
    // gives this composable plain reads and writes of the same flag.
    val showLoadingAdState = remember { mutableStateOf(false) }
    var showLoadingAd by showLoadingAdState

    val popularThemes = Graph.popularThemes
    // The State object is passed to items so they read the current ad state at the moment of use,
    // rather than a snapshot taken during this composition.
    val themePreviewInterstitialAdStateValue = viewModel.themePreviewInterstitialAdState.collectAsState()
    val themePreviewInterstitialAdState by themePreviewInterstitialAdStateValue

    // Connectivity is read on each recomposition and passed down as a plain boolean to every item.
    val isConnected = connectivityState().value == ConnectionState.Available

    val showPreview by viewModel.showPreview.collectAsState()

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Text(
            text = stringResource(id = R.string.popular_themes),
            modifier = Modifier
                .padding(start = 14.dp)
                .align(Alignment.CenterStart),
            fontSize = 16.sp
        )
    }

    // lastIndex is computed once per row. For example, 5 themes give 4. An empty list gives -1,
    // and itemsIndexed then emits no items.
    LazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 6.dp)) {
        val lastIndex = popularThemes.size - 1
        itemsIndexed(popularThemes) { index, _ ->
            PopularThemesContentItem(
                popularThemes,
                index,
                lastIndex,
                isConnected,
                viewModel,
                showLoadingAdState,
                themePreviewInterstitialAdStateValue
            )
        }
    }

    if (showLoadingAd) {
        // These are the same preview ad ids that the wallpaper section uses. The low-eCPM id is
        // also the one shared with the apply button.
        val interstitialAdId = stringResource(R.string.interstitial_preview_id_high)
        val interstitialEcpmAdId = stringResource(R.string.interstitial_preview_id)
        val lowEcpmId = stringResource(R.string.interstitial_low)

        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                viewModel.updateThemePreviewInterstitialAdState(
                    AdState(isError = true, error = adError.message)
                )
                showLoadingAd = false
                // Preview opens even when the ad failed to show, so an ad error never blocks the
                // user.
                viewModel.showPreview.value = true
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Resetting isSuccess to false lets the next successful load retrigger the
                // LaunchedEffect below.
                viewModel.updateThemePreviewInterstitialAdState(AdState(isSuccess = false, adDisplayed = false))
                showLoadingAd = false
                viewModel.showPreview.value = true
            }
        }

        // onAdLoaded only records success. The ad is actually shown by the LaunchedEffect keyed on
        // isSuccess.
        val interstitialAdsState = rememberInterstitialAdsState(
            adUrl = interstitialAdId,
            adEcpmUrl = interstitialEcpmAdId,
            onAdLoaded = {
                viewModel.updateThemePreviewInterstitialAdState(AdState(isSuccess = true))
            },
            onAdFailedLoading = { error ->
                viewModel.updateThemePreviewInterstitialAdState(
                    AdState(isError = true, error = error.message)
                )
                showLoadingAd = false
                viewModel.showPreview.value = true
            },
            fullScreenContentCallback = fullScreenContentCallback,
            lowEcpmId = lowEcpmId
        )

        // This dialog cannot be dismissed by the user. It closes only when showLoadingAd is
        // cleared by one of the ad callbacks.
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .background(
                            color = White,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 24.dp, horizontal = 32.dp)
                ) {
                    CircularProgressIndicator(
                        color = Green,
                        strokeWidth = 4.dp,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    Text(
                        text = stringResource(id = R.string.ads_txt),
                        color = CharcoalBlue,
                        fontSize = 18.sp,
                        fontFamily = FontFamily(Font(R.font.selache_ttf))
                    )
                }
            }
        }

        // adShowed() is called with show(), including when the ad holder is null, once per success.
        LaunchedEffect(themePreviewInterstitialAdState.isSuccess) {
            if (themePreviewInterstitialAdState.isSuccess) {
                interstitialAdsState?.show()
                viewModel.adShowed()
            }
        }
    }

    // DownloadAppDialog is always composed and receives the flag, so its own visibility follows
    // showPreview. Closing it sets showPreview to false, which also brings back the apply button
    // in PreviewScreen.
    DownloadAppDialog(showPreview, { viewModel.showPreview.value = false }, viewModel)
}

/**
 * Shows the popular wallpapers row and the ad that comes before opening a wallpaper. It follows
 * the same flag-and-state pattern as the themes row, but every exit sets showWallpaper, which
 * composes WallpaperDialog.
 */
@Composable
fun PopularWallpapersContent(viewModel: MainViewModel) {
    val showLoadingAdState = remember { mutableStateOf(false) }
    var showLoadingAd by showLoadingAdState

    val popularWallpaperList = Graph.popularWallpaperList
    val wallpaperInterstitialAdStateValue = viewModel.wallpaperInterstitialAdState.collectAsState()
    val wallpaperInterstitialAdState by wallpaperInterstitialAdStateValue

    // As in the themes row, connectivity is a plain boolean computed on each recomposition.
    val isConnected = connectivityState().value == ConnectionState.Available

    val showWallpaper by viewModel.showWallpaper.collectAsState()

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Text(
            text = stringResource(id = R.string.popular_wallpapers),
            modifier = Modifier
                .padding(start = 14.dp)
                .align(Alignment.CenterStart),
            fontSize = 16.sp
        )
    }

    LazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 6.dp)) {
        val lastIndex = popularWallpaperList.size - 1
        // PopularWallpaperItem returns a function. That function is invoked at once with the
        // current LazyItemScope and the item index, so the scope is passed in explicitly.
        itemsIndexed(popularWallpaperList) { index, _ ->
            PopularWallpaperItem(
                popularWallpaperList,
                lastIndex,
                isConnected,
                viewModel,
                showLoadingAdState,
                wallpaperInterstitialAdStateValue
            )(this, index)
        }
    }

    if (showLoadingAd) {
        // These preview ad ids match the themes row, so both lists request the same ad units.
        val interstitialAdId = stringResource(R.string.interstitial_preview_id_high)
        val interstitialEcpmAdId = stringResource(R.string.interstitial_preview_id)
        val lowEcpmId = stringResource(R.string.interstitial_low)

        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                viewModel.updateWallpaperInterstitialAdState(
                    AdState(isError = true, error = adError.message)
                )
                showLoadingAd = false
                // The wallpaper still opens after a show failure, and the error is kept in the
                // view model state.
                viewModel.showWallpaper.value = true
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Resetting isSuccess to false re-arms the LaunchedEffect key for the next
                // wallpaper tap.
                viewModel.updateWallpaperInterstitialAdState(AdState(isSuccess = false, adDisplayed = false))
                showLoadingAd = false
                viewModel.showWallpaper.value = true
            }
        }

        // A failed load clears the flag and opens the wallpaper, so no failure path leaves the
        // blocking dialog up.
        val interstitialAdsState = rememberInterstitialAdsState(
            adUrl = interstitialAdId,
            adEcpmUrl = interstitialEcpmAdId,
            onAdLoaded = {
                viewModel.updateWallpaperInterstitialAdState(AdState(isSuccess = true))
            },
            onAdFailedLoading = { error ->
                viewModel.updateWallpaperInterstitialAdState(
                    AdState(isError = true, error = error.message)
                )
                showLoadingAd = false
                viewModel.showWallpaper.value = true
            },
            fullScreenContentCallback = fullScreenContentCallback,
            lowEcpmId = lowEcpmId
        )

        // With both dismiss flags off and an empty dismiss request, only the ad callbacks can
        // close this dialog.
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .background(
                            color = White,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 24.dp, horizontal = 32.dp)
                ) {
                    CircularProgressIndicator(
                        color = Green,
                        strokeWidth = 4.dp,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    Text(
                        text = stringResource(id = R.string.ads_txt),
                        color = CharcoalBlue,
                        fontSize = 18.sp,
                        fontFamily = FontFamily(Font(R.font.selache_ttf))
                    )
                }
            }
        }

        // onAdLoaded sets isSuccess and dismissal resets it to false. show() and adShowed() run
        // once when it turns true, not on each recomposition in between.
        LaunchedEffect(wallpaperInterstitialAdState.isSuccess) {
            if (wallpaperInterstitialAdState.isSuccess) {
                interstitialAdsState?.show()
                viewModel.adShowed()
            }
        }
    }

    // Unlike DownloadAppDialog, WallpaperDialog is composed only while showWallpaper is true. Its
    // close callback sets the flag to false, which removes it from composition.
    if (showWallpaper) {
        WallpaperDialog(showWallpaper, { viewModel.showWallpaper.value = false }, viewModel)
    }
}
