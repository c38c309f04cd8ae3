/*
 * Catches only Exception subclasses, so an Error thrown by the block still propagates.
 */
package com.dortanix.themeswallpaper

/**
 * Runs the block and swallows any exception it throws.
 */
inline fun noCrash(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
