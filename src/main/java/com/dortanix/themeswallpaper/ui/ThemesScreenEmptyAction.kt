/*
 * A shared no-op callback that returns Unit and does nothing else when invoked.
 */
package com.dortanix.themeswallpaper.ui

internal object ThemesScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
