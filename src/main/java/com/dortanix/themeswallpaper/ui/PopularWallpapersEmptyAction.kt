/*
 * A no-op action: invoking it does nothing.
 */
package com.dortanix.themeswallpaper.ui

object PopularWallpapersEmptyAction : () -> Unit {

    override fun invoke() = Unit
}
