/*
 * A second empty callback; invoking it only returns Unit.
 */
package com.dortanix.themeswallpaper.ui

object WallpapersScreenNoOpSecond : Function0<Unit> {
	override fun invoke() {}
}
