/*
 * Adapts a two-argument key function to an index-only lookup over items.
 */
package com.dortanix.themeswallpaper.ui

internal class PopularThemesContentKey(
    val key: (Int, Any?) -> (Any?),
    val items: List<*>
) : (Int) ->  Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
