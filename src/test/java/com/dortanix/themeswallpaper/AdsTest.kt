/*
 * Checks the ad timing rule and each interstitial gate through the running app, on Robolectric's
 * virtual clock.
 */
package com.dortanix.themeswallpaper

import org.robolectric.RuntimeEnvironment
import com.dortanix.themeswallpaper.components.admob.AdState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock

class AdsTest : AppTest() {
    @Test
    fun tapWhenAnAdIsDueGoesThroughTheNoFillAnswerToThePreview() {
        val activity = AppDriver.home()
        // Sixteen seconds puts the clock past the fifteen-second wait, so the card tap has an ad
        // due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16))
        AppDriver.clickCard(activity, 0)
        // With no test ad filled, the load ends in the no-fill error, and the preview still opens.
        assertEquals(AdState(isError = true, error = "No fill."), AppDriver.viewModel(activity).themePreviewInterstitialAdState.value)
        assertTrue(AppDriver.texts(activity).contains("Download theme"))
    }

    @Test
    fun firstTwoAdsWaitMoreThanFifteenSecondsThenAdsAreAlwaysAllowed() {
        val viewModel = MainViewModel(RuntimeEnvironment.getApplication())
        // At exactly fifteen seconds the gate is still closed. One more second opens it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15))
        assertFalse(viewModel.canShowAd())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertTrue(viewModel.canShowAd())
        // After a show, the gate stays open at once, with no new wait.
        viewModel.adShowed()
        assertTrue(viewModel.canShowAd())
    }

    @Test
    fun eachAdGateShowsItsLoadedAdOnceWhileTheScreenChanges() {
        val activity = AppDriver.home()
        // (gate, its tab, the tap that passes through it)
        val gates = listOf<Triple<String, String, () -> Unit>>(
            Triple("popular wallpaper", "Apply") { AppDriver.clickCard(activity, AppDriver.cards(activity).size - 1) },
            Triple("popular theme", "Apply") { AppDriver.clickCard(activity, 0) },
            Triple("themes grid", "More themes") { AppDriver.clickCard(activity, 0) },
            Triple("wallpapers grid", "Wallpapers") { AppDriver.clickCard(activity, 0) },
            Triple("sticker pack", "Stickers") { AppDriver.click(activity, "Cats") },
        )
        for ((gate, tab, tap) in gates) {
            AppDriver.click(activity, tab)
            val ad = AppDriver.fillAds()
            ShadowSystemClock.advanceBy(Duration.ofSeconds(16))
            tap()
            // Going offline and back online forces recompositions while the ad is loaded, and
            // these must not show it a second time.
            AppDriver.setOnline(false)
            AppDriver.setOnline(true)
            assertEquals(gate, 1, ad.shows)
            // Dismissing runs the gate's own dismissal callback, which clears its loading state
            // before the next gate is tried.
            ad.dismiss()
        }
    }
}
