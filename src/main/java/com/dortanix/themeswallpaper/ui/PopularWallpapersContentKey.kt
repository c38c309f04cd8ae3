/*
 * Turns a key function of index and item into a lookup by index alone.
 */
package com.dortanix.themeswallpaper.ui

internal class PopularWallpapersContentKey(
    val key: (Int, Any?) -> (Any?),
    val items: List<*>
) : (Int) ->  Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
