/*
 * Drives the home screen's Apply and preview flows through AppDriver and checks the activity
 * starts and ad state they leave behind. Each test pops one recorded activity start through
 * nextIntent after the click that should cause it. With the SMS app installed, Apply must open its
 * conversation list carrying this app's theme.json text. Without it, an install choice must point
 * at the store page. The ad test loads a filled interstitial and moves the clock forward before
 * applying.
 */
package com.dortanix.themeswallpaper

import android.content.pm.PackageInfo
import com.dortanix.themeswallpaper.utils.getAssetJsonData
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

class ApplyThemeTest : AppTest() {
    /**
     * Pops one activity start recorded by the Robolectric application shadow; it is null when
     * nothing was started, so the callers' `!!` or property reads fail the test then.
     */
    private fun nextIntent() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun applyStartsTheInstalledSmsAppWithThisTheme() {
        val activity = AppDriver.home()
        // Registering the package with the shadow package manager is what makes the app treat the
        // SMS app as installed; the next test skips this and gets the store path.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.flash.sms.app" })
        AppDriver.click(activity, "Apply theme")
        val intent = nextIntent()
        assertEquals("org.smssecure.smssecure.ConversationListActivity", intent.component!!.className)
        // The extra holds the same theme.json string that getAssetJsonData returns, not a single
        // field parsed from it.
        assertEquals(getAssetJsonData(activity.assets, "theme.json"), intent.getStringExtra("packageName"))
        assertTrue(intent.getBooleanExtra("installed", false))
    }

    @Test
    fun withoutTheSmsAppApplyOffersItsStorePage() {
        val activity = AppDriver.home()
        AppDriver.click(activity, "Apply theme")
        AppDriver.click(activity, "Install SMS app")
        assertEquals("market://details?id=com.flash.sms.app", nextIntent().dataString)
    }

    @Test
    fun previewOfAPopularThemeShowsItsPromoAndOpensItsStorePage() {
        // The test waits on AppDriver.requests below, so storage must be served before the preview
        // opens.
        AppDriver.serveStorage()
        val activity = AppDriver.home()
        AppDriver.clickCard(activity, 0)
        assertTrue(AppDriver.waitFor { "/sms_themes/promo_lagoon.webp" in AppDriver.requests })
        AppDriver.click(activity, "Download theme")
        // Card 0 of the popular themes is the lagoon theme, as DataTest also expects.
        assertEquals("market://details?id=com.dortanix.themes.lagoon", nextIntent().dataString)
    }

    @Test
    fun theApplyAdIsShownOnceThenRestartsTheWaitForTheNextAd() {
        val activity = AppDriver.home()
        val ad = AppDriver.fillAds()
        // Sixteen seconds must be enough for an ad to be allowed, since Apply shows it exactly
        // once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16))
        AppDriver.click(activity, "Apply theme")
        assertEquals(1, ad.shows)
        // Dismissing the ad must let Apply go on to the install choice, and canShowAd must be
        // false again right after.
        ad.dismiss()
        assertTrue(AppDriver.texts(activity).contains("Install SMS app"))
        assertFalse(AppDriver.viewModel(activity).canShowAd())
    }
}
