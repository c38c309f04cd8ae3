/*
 * Plain data holders for a sticker pack and its sticker image files.
 */
package com.dortanix.themeswallpaper.stickerpack.model

data class Sticker(val imageFile: String)

data class StickerPackView(
    val identifier: String,
    val name: String,
    val trayImageFile: String,
    val stickers: List<Sticker>
)
