/*
 * Maps a list index to the key of the item there.
 */
package com.dortanix.themeswallpaper.ui

class WallpaperItemKey(
	private val key: (Any?) -> Any,
	private val items: List<Any>,
) : Function1<Int, Any> {
	override fun invoke(index: Int): Any = key.invoke(items[index])
}
