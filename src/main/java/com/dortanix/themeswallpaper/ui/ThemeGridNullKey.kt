/*
 * A function object that ignores its argument and always returns null.
 */
package com.dortanix.themeswallpaper.ui

object ThemeGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
