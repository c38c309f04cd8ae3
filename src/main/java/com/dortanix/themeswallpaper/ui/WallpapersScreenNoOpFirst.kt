/*
 * Empty callback: invoking it has no effect and returns Unit.
 */
package com.dortanix.themeswallpaper.ui

object WallpapersScreenNoOpFirst : Function0<Unit> {
	override fun invoke() {}
}
