/*
 * Walks the first-run terms screen: the terms dialog opens and closes, the privacy link starts a
 * view intent, and Continue leads to the home tabs. A second start in the same test must skip the
 * terms, so accepting has to persist across activity starts.
 */
package com.dortanix.themeswallpaper

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TermsTest : AppTest() {
    @Test
    fun termsDialogPrivacyLinkAndContinue() {
        val activity = AppDriver.start()
        activity.findViewById<View>(R.id.tvTerms)!!.performClick()
        // The dialog text is checked only after idle, once the click's pending work has run.
        AppDriver.idle()
        assertTrue(AppDriver.texts(activity).any { it.contains("Wallpapers and stickers are downloaded") })
        AppDriver.click(activity, "X")
        assertFalse(AppDriver.texts(activity).any { it.contains("Wallpapers and stickers are downloaded") })

        activity.findViewById<View>(R.id.tvPrivacy)!!.performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://policies.example/privacy-policy.html", privacy.dataString)

        // After Continue, the terms layout must be gone, not just hidden, so btnContinue is no
        // longer found.
        activity.findViewById<View>(R.id.btnContinue)!!.performClick()
        AppDriver.idle()
        assertTrue(AppDriver.texts(activity).contains("More themes"))
        assertNull(activity.findViewById(R.id.btnContinue))

        // A new activity must open straight on the home tabs, which shows that the acceptance was
        // stored.
        val again = AppDriver.start()
        assertNull(again.findViewById(R.id.btnContinue))
        assertTrue(AppDriver.texts(again).contains("Stickers"))
    }
}
