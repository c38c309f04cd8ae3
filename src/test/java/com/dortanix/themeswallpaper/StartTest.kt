/*
 * Checks that a fresh start runs under the manifest's MainApplication and stops on the terms
 * screen with Continue visible.
 */
package com.dortanix.themeswallpaper

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun firstStartShowsTheTermsScreen() {
        val activity = AppDriver.start()
        assertTrue(activity.application is MainApplication)
        // If the view is absent, findViewById gives null and `!!` fails the test.
        val continueButton = activity.findViewById<View>(R.id.btnContinue)!!
        assertEquals(View.VISIBLE, continueButton.visibility)
    }
}
