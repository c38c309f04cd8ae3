/*
 * Forces light mode, registers this activity with the application, then asks the application to
 * show an app-open ad and sets the Compose content only when that ad flow reports completion. The
 * themed HomeScreen receives the activity-scoped view model.
 */
package com.dortanix.themeswallpaper

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.dortanix.themeswallpaper.ui.HomeScreen
import com.dortanix.themeswallpaper.ui.theme.ThemesWallpaperTheme
import com.dortanix.themeswallpaper.utils.sharedprefs.SharedPrefsHelpers

class MainActivity : ComponentActivity() {
    /**
     * The viewModels delegate keeps this instance across configuration changes such as rotation.
     */
    private val viewModel: MainViewModel by viewModels()
    val preferences by lazy {
        SharedPrefsHelpers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies light mode regardless of the system setting, before any content is composed.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        (Graph.application as MainApplication).currentActivity = this
        // The UI is only set once the app-open ad has finished (or was not available)
        (application as MainApplication).showAdIfAvailable(
            this,
            object : MainApplication.OnShowAdCompleteListener {
                // No content is set until this callback runs, so HomeScreen appears only after
                // completion is reported.
                override fun onShowAdComplete() {
                    setContent {
                        ThemesWallpaperTheme {
                            Surface(
                                modifier = Modifier.fillMaxSize(),
                                color = MaterialTheme.colorScheme.background
                            ) {
                                HomeScreen(viewModel)
                            }
                        }
                    }
                }
            })
    }
}
