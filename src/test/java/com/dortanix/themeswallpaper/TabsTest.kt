/*
 * Covers tab paging, the offline guard on card taps and the grid position of the ad slot on the
 * home screen.
 */
package com.dortanix.themeswallpaper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TabsTest : AppTest() {
    @Test
    fun swipesWrapAroundAtBothEnds() {
        val activity = AppDriver.home()
        // A drag of -150 on the first tab must wrap around to the last tab, Cats, and a drag of
        // +150 on Cats must wrap back to the first.
        AppDriver.swipe(activity, "Popular themes", -150f)
        assertTrue(AppDriver.texts(activity).contains("Cats"))
        AppDriver.swipe(activity, "Cats", 150f)
        assertTrue(AppDriver.texts(activity).contains("Popular themes"))
    }

    @Test
    fun offlineTapsAreIgnoredUntilTheNetworkIsBack() {
        val activity = AppDriver.home()
        AppDriver.click(activity, "More themes")
        // While offline the banner shows and a card tap opens no preview; once online, the banner
        // goes and the same tap opens the preview.
        AppDriver.setOnline(false)
        assertTrue(AppDriver.texts(activity).contains("No internet connection"))
        AppDriver.clickCard(activity, 0)
        assertFalse(AppDriver.texts(activity).contains("Download theme"))

        AppDriver.setOnline(true)
        assertFalse(AppDriver.texts(activity).contains("No internet connection"))
        AppDriver.clickCard(activity, 0)
        assertTrue(AppDriver.texts(activity).contains("Download theme"))
    }

    @Test
    fun theAdSlotOfTheThemesGridTakesAWholeRow() {
        val activity = AppDriver.home()
        AppDriver.click(activity, "More themes")
        val cards = AppDriver.cards(activity)
        // Card 3 is the admob entry, and it must start at the same left edge as card 0.
        assertEquals(cards[0].boundsInRoot.left, cards[3].boundsInRoot.left)
    }
}
