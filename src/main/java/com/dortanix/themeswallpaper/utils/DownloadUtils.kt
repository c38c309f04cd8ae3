/*
 * Helpers that check whether a package is installed, open its store page, and save a bitmap where
 * the media scanner will index it.
 */
package com.dortanix.themeswallpaper.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.File

object DownloadUtils {
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean = try {
        // getPackageInfo is called only for its exception; any normal return means the package is
        // installed.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Opens the store page of the package, in the store app or else in the browser.
     */
    fun showStore(packageName: String, context: Context) {
        try {
            context.startActivity(storeIntent("market://details?id=$packageName"))
        } catch (e: ActivityNotFoundException) {
            // The fallback opens the same listing over https when no app handles market links.
            context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=$packageName"))
        }
    }

    private fun storeIntent(uri: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Writes the bitmap as prefix_<time>.ext into the app's pictures folder and has MediaScanner
     * index it.
     */
    fun saveImage(context: Context, bitmap: Bitmap, prefix: String, ext: String) {
        // The !! throws when external storage is unavailable, because getExternalFilesDir returns
        // null in that case.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        dir.mkdirs()
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.$ext")
        // Any extension other than png is written as WEBP, at quality 100.
        val format = if (ext == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.WEBP
        file.outputStream().use { bitmap.compress(format, 100, it) }
        MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
    }
}
