/*
 * Key function that returns null for any item it is given.
 */
package com.dortanix.themeswallpaper.ui

object WallpaperGridNoKey : Function1<Any?, Nothing?> {
	override fun invoke(item: Any?) = null
}
