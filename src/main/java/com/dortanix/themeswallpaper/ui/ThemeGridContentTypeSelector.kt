/*
 * Turns a content-type function that takes a theme into one that takes an index, by reading the
 * theme at that index from the held list.
 */
package com.dortanix.themeswallpaper.ui

import com.dortanix.themeswallpaper.data.ThemeModel

private class ThemeGridContentTypeSelector(
    private val contentType: (ThemeModel) -> Any?,
    private val items: List<ThemeModel>,
) : (Int) -> Any? {
    /**
     * items[index] throws if the index is outside the list, so the grid must be built over this
     * same list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
