/*
 * Builds the app's home screen in Compose. Until the "terms" preference is stored or the view
 * model's showHomeContent flag turns true, it shows a terms-and-conditions layout; otherwise it
 * shows an app bar, a tab row and the screen for the selected tab. The view model holds the shared
 * state (tab index, home-content flag, apply-ad state), while HomeScreen owns two local flags that
 * it hands to HomeAppBar. While showLoadingAd is true, an interstitial ad is loaded behind a
 * blocking dialog, and each load, show or dismiss outcome ends with viewModel.applyTheme and the
 * flag cleared.
 */
package com.dortanix.themeswallpaper.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import com.dortanix.themeswallpaper.Graph
import com.dortanix.themeswallpaper.MainActivity
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.components.admob.interstitial.rememberInterstitialAdsState
import com.dortanix.themeswallpaper.databinding.LTermsAndConditionsBinding
import com.dortanix.themeswallpaper.ui.theme.BACKGROUND
import com.dortanix.themeswallpaper.utils.LibraryUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

@Composable
fun HomeScreen(viewModel: MainViewModel) {
    // Read from LiveData, so the value is nullable; the TabRow below dereferences it with !!, so
    // tabIndex must already hold a value whenever the home content is composed.
    val tabIndex by viewModel.tabIndex.observeAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(BACKGROUND),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val showHomeContent by viewModel.showHomeContent.collectAsState()

        // These are remembered MutableState holders, passed by reference so HomeAppBar can read or
        // change them. They survive recomposition but, being plain remember, not a configuration
        // change.
        var showLoadingAd = remember { mutableStateOf(false) }
        var showApplyButton = remember { mutableStateOf(true) }
        // The isSuccess field of this AdState is one of the two keys of the LaunchedEffect at the
        // end, which decides when the ad is shown.
        val applyInterstitialAdState by viewModel.applyInterstitialAdState.collectAsState()

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
                val context = LocalContext.current
                // If getActivity returns null, nothing in this column is drawn. The cast requires
                // the host activity to be MainActivity, whose preferences hold the "terms" flag.
                LibraryUtils.getActivity(context)?.let {
                    val preferences = (it as MainActivity).preferences
                    // Terms are shown only when both the preference is unset and showHomeContent
                    // is false. For example, on a first launch both are false and the terms
                    // appear; after Continue, the flag turns true and this branch switches to the
                    // home content without a restart.
                    if (!preferences.getBoolean("terms", false) && !showHomeContent) {
                        TermsAndConditions(viewModel)
                    } else {
                        HomeAppBar(
                            modifier = Modifier,
                            textColor = Color.White,
                            viewModel = viewModel,
                            interstitialAdState = applyInterstitialAdState,
                            showLoadingAd = showLoadingAd,
                            showApplyButton = showApplyButton
                        )
                        TabRow(
                            selectedTabIndex = tabIndex!!,
                            containerColor = BACKGROUND,
                        ) {
                            // Builds one Tab per entry in viewModel.tabs. A tap only updates the
                            // view model, and the new index comes back through observeAsState,
                            // which recomposes the row and the content below.
                            viewModel.tabs.forEachIndexed { index, title ->
                                Tab(
                                    selected = tabIndex!! == index,
                                    onClick = { viewModel.updateTabIndex(index) },
                                    text = {
                                        Text(
                                            title,
                                            color = Color.White,
                                            fontSize = 13.sp,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    },
                                    selectedContentColor = Color.White,
                                    unselectedContentColor = Color.White
                                )
                            }
                        }

                        // Indices 0 to 3 map to the four screens; any other value, including null,
                        // draws nothing under the tabs. showApplyButton is written during
                        // composition, so it is true only while the first tab is selected.
                        when (tabIndex) {
                            0 -> {
                                showApplyButton.value = true
                                /// Previews
                                PreviewScreen(viewModel)
                            }

                            1 -> { /// Themes
                                showApplyButton.value = false
                                ThemesScreen(viewModel)
                            }

                            2 -> { /// Wallpapers
                                showApplyButton.value = false
                                WallpapersScreen(viewModel)
                            }

                            3 -> { /// Stickers
                                showApplyButton.value = false
                                StickersScreen(viewModel)
                            }

                            else -> {}
                        }
                    }
                }

        }

        // This block is composed only while showLoadingAd is true. Every outcome below sets the
        // flag back to false, which removes the blocking dialog and the ad state together.
        if(showLoadingAd.value) {

            // Three ad unit IDs come from string resources; this one and the next go to adUrl and
            // adEcpmUrl, and the third goes to lowEcpmId.
            val interstitialAdID: String = stringResource(id = R.string.interstitial_apply_id_high)
            val interstitialAdIDMed: String = stringResource(id = R.string.interstitial_apply_id)
            val interstitialAdIDLow: String = stringResource(id = R.string.interstitial_low)
            /// Interstitial Ad Call backs
            val fullScreenContentCallbackApply = object : FullScreenContentCallback() {

                // A failure to show still applies the theme, so the user's apply action completes
                // even without an ad.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    viewModel.updateApplyInterstitialAdState(AdState(
                        isError = true,
                        error = adError.message
                    ))
                    showLoadingAd.value = false
                    viewModel.applyTheme()
                }

                override fun onAdDismissedFullScreenContent() {
                    // On dismissal, the theme is applied first, then the dismissed state is
                    // recorded, then the loading flag is cleared, which drops this whole block
                    // from composition.
                    super.onAdDismissedFullScreenContent()
                    viewModel.applyTheme()
                    viewModel.updateApplyInterstitialAdState(AdState(isLoading = false, isDismissed = true))
                    showLoadingAd.value = false

                }
            }

            // The load callbacks only update the view model's AdState. A load failure takes the
            // same path as a show failure: it records the error, clears the flag and applies the
            // theme. The returned state may be null, which the effect below checks.
            val interstitialAdsState = rememberInterstitialAdsState(
                adUrl = interstitialAdID,
                adEcpmUrl = interstitialAdIDMed,
                onAdLoaded = { // interstitial ad is loaded successfully
                    viewModel.updateApplyInterstitialAdState(AdState(isLoading = true))
                           },
                onAdFailedLoading = {
                    viewModel.updateApplyInterstitialAdState(AdState(
                        isError = true,
                        error = it.message
                    ))
                    showLoadingAd.value = false
                    viewModel.applyTheme()
                      },
                fullScreenContentCallback = fullScreenContentCallbackApply,
                lowEcpmId = interstitialAdIDLow
            )

            // An empty dialog that ignores back presses and outside taps, and whose
            // onDismissRequest does nothing. It blocks the screen until showLoadingAd turns false.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {

            }
            // The ad is shown once, when the view model reports success and the ads state exists.
            // While it is null, this waits until it is set.
            LaunchedEffect(applyInterstitialAdState.isSuccess, interstitialAdsState) {
                if (applyInterstitialAdState.isSuccess && interstitialAdsState != null) {
                    interstitialAdsState.show()
                }
            }

        }

    }

}

/**
 * Draws the top bar with the logo and the app name on the BACKGROUND color. The name is read
 * through Graph.resources rather than stringResource, and heightIn limits the text to 24dp tall.
 */
@Composable
fun HomeAppBar(
    textColor: Color,
    modifier: Modifier = Modifier,
    viewModel: MainViewModel,
    interstitialAdState: AdState,
    showLoadingAd: MutableState<Boolean>,
    showApplyButton: MutableState<Boolean>
) {


    TopAppBar(
        title = {
                Row(
                    modifier.fillMaxWidth().background(BACKGROUND),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .height(28.dp)
                            .width(28.dp)
                    )
                    Text(
                        text = Graph.resources.getString(R.string.app_name),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 4.dp)
                        .heightIn(max = 24.dp),
                        color = textColor,
                        fontSize = 16.sp,
                    )
                }
        },
        colors = TopAppBarDefaults.smallTopAppBarColors(
            containerColor = BACKGROUND
        )
    )

}

/**
 * Shows the inflated terms layout. Continue stores acceptance and reveals the home content, the
 * terms link opens a scrollable dialog, and the privacy link opens an external viewer.
 */
@Composable
private fun TermsAndConditions(
    model: MainViewModel
) {
    val context = LocalContext.current
    val showTermsDialog = remember { mutableStateOf(false)}
    val termsScrollState = rememberScrollState()
    // Remembered so that a single Intent is built once and reused by every privacy click across
    // recompositions.
    val intentPrivacy = remember {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "https://policies.example/privacy-policy.html"
            )
        )
    }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The factory inflates the XML layout once, while update runs again on recomposition and
        // reassigns the click listeners, each replacing the previous one.
        AndroidViewBinding(
            factory = LTermsAndConditionsBinding::inflate,
            modifier = Modifier.align(Alignment.Center),
            update = {
                this.btnContinue.setOnClickListener {
                    // Saving the preference makes later launches skip the terms. Setting
                    // showHomeContent makes HomeScreen recompose and switch to the tabs now, since
                    // the preference alone is read only when HomeScreen composes.
                    LibraryUtils.getActivity(context)?.let {
                        val preferences = (it as MainActivity).preferences
                        preferences.saveBoolean("terms", true)
                        model.showHomeContent.value = true
                    }

                }

                tvTerms.setOnClickListener {
                    showTermsDialog.value = true
                }
                tvPrivacy.setOnClickListener {
                    context.startActivity(intentPrivacy)
                }
            }
           )
        // The dialog closes on back press, an outside tap or the X button, and each of these sets
        // showTermsDialog to false. termsScrollState lives in the parent, so reopening the dialog
        // keeps the earlier scroll position.
        if (showTermsDialog.value) {
            Dialog(
                onDismissRequest = { showTermsDialog.value = false },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(4.dp)
                        .padding(top = 16.dp, bottom = 16.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = Color(android.graphics.Color.parseColor("#2196F3"))
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize()
                    ) {
                       // The HTML resource is parsed in compact mode and then turned into plain
                       // text with toString, so links and styling spans are dropped and only the
                       // text is shown.
                       Text(

                           HtmlCompat.fromHtml(
                               stringResource(id = R.string.terms_body),
                               HtmlCompat.FROM_HTML_MODE_COMPACT
                           ).toString(),
                           modifier = Modifier
                               .verticalScroll(termsScrollState)
                               .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
                       )
                        // The close button is placed over the top-end corner of the scrolling text
                        // inside the same Box.
                        IconButton(
                            onClick = { showTermsDialog.value = false },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(16.dp)
                                .size(32.dp),

                            ) {
                            Text(text = "X", color = Color.White)
                        }


                    }


                }
            }
        }
    }


}
