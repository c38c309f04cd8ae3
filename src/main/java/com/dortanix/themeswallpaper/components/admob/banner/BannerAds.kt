/*
 * Renders one AdView at a time and moves on to the next ad unit id when the current one fails to
 * load, until the last id in the list.
 */
package com.dortanix.themeswallpaper.components.admob.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * A banner that tries idPro, then idBase, then idNone, each after the one before fails to load.
 */
@Composable
fun BannerAds(modifier: Modifier, idPro: String, idNone: String, idBase: String, adSize: AdSize) {
    val ids = listOf(idPro, idBase, idNone)
    var index by remember { mutableIntStateOf(0) }
    // Keying on index throws the old AdView away and runs factory again with the next id. Without
    // the key, AndroidView would keep the first view.
    key(index) {
        AndroidView(modifier = modifier, factory = { context ->
            AdView(context).apply {
                setAdSize(adSize)
                adUnitId = ids[index]
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Stops at the last id, so a failing idNone leaves that view empty.
                        if (index < ids.lastIndex) index++
                    }
                }
                loadAd(AdRequest.Builder().build())
            }
        })
    }
}
