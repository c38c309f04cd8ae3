/*
 * Holds the main screen's shared state: the selected tab, the content lists, flags that show or
 * hide parts of the UI, and one state flow per ad slot. Screens read these flows and call the
 * setters. Tab changes come from taps or from the swipe direction that the drag state records.
 * Downloads run in coroutines and write images to app storage or through DownloadUtils. Theme and
 * wallpaper actions rely on themeToDownload and wallpaperToApply being set first, and on the SMS
 * app being installed or not.
 */
package com.dortanix.themeswallpaper

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.os.SystemClock
import androidx.compose.foundation.gestures.DraggableState
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.dortanix.themeswallpaper.components.admob.AdState
import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.stickerpack.model.StickerPackView
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import com.dortanix.themeswallpaper.utils.DownloadUtils
import com.dortanix.themeswallpaper.utils.extensions.saveImage
import com.dortanix.themeswallpaper.utils.getAssetJsonData
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the main activity.
 *
 * Holds the tab, content and ad state shared between the activity and its screens.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts at 0, the first entry of tabs; indexes range from 0 to tabs.size - 1 when changed by
     * swiping.
     */
    private val _tabIndex: MutableLiveData<Int> = MutableLiveData(0)
    val tabIndex: LiveData<Int> = _tabIndex
    /**
     * The order of this list fixes each tab's index, and its size is the modulus for swipe
     * wrapping.
     */
    val tabs: List<String> = listOf(
        application.resources.getString(R.string.tab_apply),
        application.resources.getString(R.string.tab_more_themes),
        application.resources.getString(R.string.tab_wallpapers),
        application.resources.getString(R.string.tab_stickers)
    )
    /**
     * Written by the drag callback on every delta, so only the direction of the most recent delta
     * counts when the tab is changed.
     */
    var isSwipeToTheLeft = false
    internal var themeToDownload: ThemeModel? = null
    internal var wallpaperToApply: WallpaperModel? = null
    /**
     * Each list flow starts from the list Graph holds when this ViewModel is created.
     */
    var themesList = MutableStateFlow(Graph.themeList)
    var wallpapersList = MutableStateFlow(Graph.wallpaperList)
    var stickerPackList = MutableStateFlow(Graph.stickerPackList)

    private val draggableState: DraggableState = DraggableState { delta ->
        run {
            // A positive delta sets the flag and a zero or negative delta clears it.
            isSwipeToTheLeft = delta > 0
        }
    }
    private val _dragState: MutableLiveData<DraggableState> = MutableLiveData(draggableState)
    val dragState: LiveData<DraggableState> = _dragState

    /**
     * Set true by themesAdBannerLoaded and cleared by disableBannerAds, which also clears the
     * wallpapers flag.
     */
    internal val showThemesContent = MutableStateFlow(false)
    internal val showWallpapersContent = MutableStateFlow(false)
    private var _nativeAdState = MutableStateFlow(AdState())
    private var _nativeWallpaperAdState = MutableStateFlow(AdState())
    val nativeAdState = _nativeAdState.asStateFlow()
    val nativeWallpaperAdState = _nativeWallpaperAdState.asStateFlow()
    internal val showLoading = MutableStateFlow(false)
    internal val showWallpaper = MutableStateFlow(false)
    internal val showPreview = MutableStateFlow(false)
    internal val showHomeContent = MutableStateFlow(false)
    /**
     * Seconds since boot, first taken when the ViewModel is built, so the first ad check measures
     * from creation until adShowed resets it.
     */
    private var lastAdTime: Long = SystemClock.elapsedRealtime() / 1000
    /**
     * Counts the timed checks made by canShowAd; only the first two compare times.
     */
    private var adsTimeoutCounter = 0

    private var _stickerInterstitialAdState = MutableStateFlow(AdState())
    val stickerInterstitialAdState = _stickerInterstitialAdState.asStateFlow()
    private var _wallpaperInterstitialAdState = MutableStateFlow(AdState())
    val wallpaperInterstitialAdState = _wallpaperInterstitialAdState.asStateFlow()
    private var _themePreviewInterstitialAdState = MutableStateFlow(AdState())
    val themePreviewInterstitialAdState = _themePreviewInterstitialAdState.asStateFlow()
    private var _applyInterstitialAdState = MutableStateFlow(AdState())
    val applyInterstitialAdState = _applyInterstitialAdState.asStateFlow()
    private var _bannerAdState = MutableStateFlow(AdState())
    val bannerAdState = _bannerAdState.asStateFlow()


    /**
     * Updates the current tab index based on the last swipe direction.
     *
     * If the user swiped to the left, the tab index is incremented. Otherwise, it is decremented.
     */
    fun updateTabIndexBasedOnSwipe() {
        if (isSwipeToTheLeft) {
            // floorMod wraps both ways: with four tabs, index 3 plus one gives 0, and index 0
            // minus one gives floorMod(-1, 4) = 3.
            _tabIndex.value = Math.floorMod((_tabIndex.value?.plus(1))!!, tabs.size)
        } else {
            _tabIndex.value = Math.floorMod((_tabIndex.value?.minus(1))!!, tabs.size)
        }
    }

    /**
     * Updates the current tab index to the provided index.
     *
     * @param index The new tab index.
     */
    fun updateTabIndex(index: Int) {
        // No range check is made here, unlike the swipe path.
        _tabIndex.value = index
    }

    fun setThemeToDownload(theme: ThemeModel?) {
        themeToDownload = theme
    }

    fun setWallpaperToApply(wallpaper: WallpaperModel) {
        wallpaperToApply = wallpaper
    }

    fun themesAdBannerLoaded() {
        showThemesContent.value = true
    }

    fun disableBannerAds() {
        showThemesContent.value = false
        showWallpapersContent.value = false
    }

    fun showWallpapersContent() {
        showWallpapersContent.value = true
    }

    /**
     * Downloads the tray image and the stickers of the provided StickerPackView
     * into the app's files directory.
     *
     * @return Always true.
     */
    fun getStickerPack(stickerPackView: StickerPackView?, activity: MainActivity): Boolean {
        val folderName = "stickers_asset"
        // Tray images go under dirPath/identifier/try and stickers directly under
        // dirPath/identifier.
        val dirPath = activity.filesDir.path + "/" + folderName

        noCrash {
            // A null pack throws here, before any download is started.
            val stickerPack = stickerPackView!!
            val fileName = stickerPack.trayImageFile
            val imageUrl = ConstantsMeth.getImageUrl(fileName)
            // Removes every ".png" and turns spaces into underscores before adding one ".png"
            // back, so "my tray.png" becomes "my_tray.png".
            val resName: String = fileName.replace(".png", "").replace(" ", "_") + ".png"
            val savePath: String = dirPath + "/" + stickerPack.identifier + "/" + "try"
            // This launches a coroutine and returns at once, so the tray image may still be
            // downloading when this method returns.
            downloadImageFromUrl(activity, imageUrl, resName, savePath)
            for (sticker in stickerPack.stickers) {
                val filename = sticker.imageFile
                val imageURL: String = ConstantsMeth.getImageUrl(filename)
                val dir = File(dirPath + "/" + stickerPack.identifier)
                dir.mkdirs()

                // Remove any earlier copy of the file
                val file = File(dir, filename)
                if (file.exists()) {
                    file.delete()
                }

                // Stickers keep their original file names, unlike the tray image.
                saveImage(imageURL, File(dirPath + "/" + stickerPack.identifier, filename))
            }
        }
        return true
    }

    internal fun persistImage(
        context: Context,
        imageFile: File,
        bitmap: Bitmap,
    ) {
        try {
            val fOut: OutputStream = FileOutputStream(imageFile)
            fOut.use { // closes the stream even when compress or flush throws
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, fOut) // PNG is lossless, the quality value is ignored

                fOut.flush()
            }
            // Reached only when compress and flush did not throw, so only complete files are
            // scanned.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(imageFile.toString()),
                null,
                null
            ) // Required to show it in Gallery app
        } catch (e: Exception) {
            imageFile.delete() // a failed write leaves no part of an image behind
            e.message
        }
    }

    internal fun downloadImageFromUrl(
        context: Context,
        url: String,
        imageName: String,
        dirPath: String,
    ) {
        // Initialize an object for `ImageLoader`
        // Request a drawable to be loaded using Coil
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher inside viewModelScope, so the download is cancelled when
            // the ViewModel is cleared.
            val imageLoader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false) // Disable hardware bitmaps
                .build()

            val result = imageLoader.execute(request)
            // Only a successful load writes a file; an error result leaves the directory as it
            // was.
            if (result is SuccessResult) {
                val drawable = result.drawable
                val bitmap = (drawable as BitmapDrawable).bitmap
                val directory = File(dirPath)
                if (!directory.exists()) {
                    directory.mkdirs() // Creates subfolders too
                }
                val imageFile = File(directory, imageName)
                // Any older file with the same name is removed before the new bitmap is written.
                if (imageFile.exists()) imageFile.delete()
                persistImage(context, imageFile, bitmap)
            }
        }
    }

    /**
     * Each update method replaces the whole AdState of its slot in a coroutine on viewModelScope
     * and returns that Job.
     */
    fun updateNativeAdState(nativeAdState: AdState) = viewModelScope.launch {
        _nativeAdState.update { nativeAdState }
    }

    fun updateNativeWallpaperAdState(nativeAdState: AdState) = viewModelScope.launch {
        _nativeWallpaperAdState.update { nativeAdState }
    }

    fun updateStickerInterstitialAdState(interstitialAdState: AdState) =
        viewModelScope.launch {
            _stickerInterstitialAdState.update { interstitialAdState }
        }

    fun updateWallpaperInterstitialAdState(interstitialAdState: AdState) =
        viewModelScope.launch {
            _wallpaperInterstitialAdState.update { interstitialAdState }
        }

    fun updateThemePreviewInterstitialAdState(interstitialAdState: AdState) =
        viewModelScope.launch {
            _themePreviewInterstitialAdState.update { interstitialAdState }
        }

    fun updateApplyInterstitialAdState(interstitialAdState: AdState) = viewModelScope.launch {
        _applyInterstitialAdState.update { interstitialAdState }
    }

    fun updateBannerAdState(bannerAdState: AdState) = viewModelScope.launch {
        _bannerAdState.update { bannerAdState }
    }

    /**
     * With the ViewModel created at 100 s, a call at 110 s gives 10 and returns false, a call at
     * 120 s gives 20 and returns true, and any third call returns true whatever the time. The
     * counter goes up even when false is returned.
     */
    fun canShowAd(): Boolean {
        // The first two calls require more than 15 seconds since the last ad; later calls always allow one
        if (adsTimeoutCounter < 2) {
            adsTimeoutCounter++
            val time = SystemClock.elapsedRealtime() / 1000
            val diff = Math.abs(time - lastAdTime)
            return diff > 15
        }
        return true
    }

    /**
     * To keep track on time
     */
    fun adShowed() {
        // Stores the time in the same seconds-since-boot unit that canShowAd compares against.
        lastAdTime = SystemClock.elapsedRealtime() / 1000
    }

    /**
     * Downloads the image of [wallpaperToApply] and saves it through [DownloadUtils].
     * Shows the loading indicator before starting and hides it once done.
     */
    fun applyWallpaper() {
        // The loading flag is set before the coroutine starts, so the UI shows it at once.
        showLoading.value = true
        showWallpaper.value = false

        // The coroutine runs in a new scope on Graph.ioDispatcher, not in viewModelScope, so
        // clearing the ViewModel does not cancel it.
        CoroutineScope(Graph.ioDispatcher)
            .launch {
                val loader = ImageLoader(Graph.appContext)
                // The URL is built from wallpaperToApply, so setWallpaperToApply must be called
                // before this method.
                val request = ImageRequest.Builder(Graph.appContext)
                    .data(ConstantsMeth.storageUrl + "root_wallpaper%2F2k_" + wallpaperToApply?.image + ".webp?alt=media")
                    .allowHardware(true) // Enable hardware bitmaps
                    .build()

                when (val result = loader.execute(request)) {
                    is SuccessResult -> {
                        val drawable = result.drawable
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        // Saves the bitmap through DownloadUtils with "wallpaper" and "webp" as
                        // its name and format arguments.
                        DownloadUtils.saveImage(
                            Graph.application,
                            bitmap,
                            "wallpaper",
                            "webp"
                        )
                        // Both result branches clear the loading flag, so the indicator is hidden
                        // whether the load succeeds or fails.
                        showLoading.value = false
                    }

                    is ErrorResult -> {
                        showLoading.value = false
                        result.throwable
                    }
                }
            }
    }

    /**
     * Redirects to the store page of the SMS app if [themeToDownload] is not available or
     * to the store page of [themeToDownload] if it is available
     */
    fun downloadApp() {
        val theme = themeToDownload
        if (theme == null) {
            // With no theme chosen, or after applyTheme cleared it, the store page of the SMS app
            // is opened.
            DownloadUtils.showStore("com.flash.sms.app", Graph.appContext)
        } else {
            DownloadUtils.showStore(theme.packageName, Graph.appContext)
        }
    }

    /**
     * Opens the SMS app with the theme data from theme.json.
     * If the SMS app is not installed, clears [themeToDownload] and shows the
     * preview of the theme
     */
    fun applyTheme() {
        if (isSmsInstalled()) {
            // Targets one activity class in the SMS app by name, so this works only while that app
            // has that class.
            val intent = Intent()
            val className = "org.smssecure.smssecure.ConversationListActivity"
            intent.setClassName("com.flash.sms.app", className)
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.putExtra(
                "installed",
                true
            )
            // The SMS app receives whatever getAssetJsonData returns for the theme.json asset
            // under the "packageName" key.
            intent.putExtra(
                "packageName",
                getAssetJsonData(
                    Graph.assetManager,
                    "theme.json"
                )
            )
            Graph.appContext.startActivity(intent)
        } else {
            // Clearing the theme here makes a later downloadApp call open the SMS app's store
            // page.
            themeToDownload = null
            showPreview.value = true
        }
    }


    fun isSmsInstalled(): Boolean {
        // The package name checked here is the same one that applyTheme launches and downloadApp
        // falls back to.
        val packageManager = Graph.appContext.packageManager
        return DownloadUtils.isPackageInstalled(
            "com.flash.sms.app",
            packageManager
        )
    }
}
