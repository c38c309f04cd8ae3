/*
 * Adapts an item-based content type function to a lookup by list index.
 */
package com.dortanix.themeswallpaper.ui

class WallpaperItemContentType(
	private val contentType: (Any?) -> Any,
	private val items: List<Any>,
) : Function1<Int, Any> {
	override fun invoke(index: Int) =
		contentType.invoke(items[index])
}
