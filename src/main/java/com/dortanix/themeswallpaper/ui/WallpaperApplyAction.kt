/*
 * Function object that, when invoked, asks the view model to apply the wallpaper.
 */
package com.dortanix.themeswallpaper.ui

import com.dortanix.themeswallpaper.MainViewModel

internal class WallpaperApplyAction(
    private val viewModel: MainViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.applyWallpaper()
    }
}
