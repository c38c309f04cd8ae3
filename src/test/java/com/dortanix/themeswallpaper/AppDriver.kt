/*
 * Test harness that starts MainActivity under Robolectric with the choreographer paused and turns
 * frames by hand. It finds Compose semantics nodes across the activity and every shown dialog, and
 * acts on them by text or as image cards. It also drives connectivity through the connectivity
 * shadow, installs a counting interstitial ad that loads return, and serves a local folder over
 * HTTP with storageUrl pointed at it. The state it keeps across calls (controllers, activity,
 * server and test ad) is cleared by stop, which AppTest runs after each test.
 */
package com.dortanix.themeswallpaper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/** A test of the started app: each test leaves no activity and no pending frame behind. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() = AppDriver.stop()
}

/**
 * Drives the started app as a person would: finds Compose nodes by text, clicks them, and turns
 * the paused main looper frame by frame (the app's spinners animate forever).
 */
object AppDriver {
    /**
     * Holds every started activity, so stop can tear down each one even when a test starts
     * several.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    private var activity: MainActivity? = null

    fun start(): MainActivity {
        // With the choreographer paused, frames advance only when the looper is idled, so the test
        // decides when Compose runs.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers += controller
        activity = controller.get()
        idle()
        return controller.get()
    }

    /**
     * Destroys what the test started and lets the last frames run out: a frame Compose still waits
     * for when Robolectric resets the main looper would stall every later test's recompositions.
     */
    fun stop() {
        // Steps each lifecycle down in order before destroy, then clears the list so the next test
        // starts with none.
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        activity = null
        shadowOf(Looper.getMainLooper()).idle()
        server?.stop(0)
        server = null
        // Resets the shared test ad so the next test starts with no ad filled.
        InterstitialAd.testAd = null
    }

    /** An interstitial ad that the stand-in SDK hands to every load from now on; it counts its shows. */
    class TestAd : InterstitialAd() {
        var shows = 0
        /**
         * Counts instead of showing, so no window appears and the test can assert how often the
         * app asked for a show.
         */
        override fun show(activity: Activity) { shows++ }
        /**
         * The !! fails unless the app attached a full-screen callback, which InterstitialAdsState
         * does just before it asks to show.
         */
        fun dismiss() = fullScreenContentCallback!!.onAdDismissedFullScreenContent().also { idle() }
    }

    fun fillAds() = TestAd().also { InterstitialAd.testAd = it }

    /** Starts the app and accepts the terms, which leaves the tabs on screen. */
    fun home(): MainActivity {
        val started = start()
        // The terms screen is a view layout, not Compose, so its button is clicked as a plain
        // view.
        started.findViewById<View>(R.id.btnContinue)!!.performClick()
        idle()
        return started
    }

    fun viewModel(activity: MainActivity) = ViewModelProvider(activity)[MainViewModel::class.java]

    /** Turns frames; Robolectric draws nothing by itself, so each frame also draws the windows (images load on draw). */
    fun idle(frames: Int = 10) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // Each Compose root, from the activity and from dialogs alike, gets a layout pass and a
        // software draw into a bitmap.
        activity?.let { roots(it).forEach { root -> root.measureAndLayoutForTest(); draw(root.view.rootView) } }
    }

    fun draw(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Turns the main looper until the condition holds (work on other threads included), at most 20 s. */
    fun waitFor(condition: () -> Boolean): Boolean {
        // Uses wall-clock time rather than the looper's virtual clock, because the condition may
        // be waiting on real threads.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) return false
            idle(1)
            // The sleep gives background threads real time between frames.
            Thread.sleep(10)
        }
        return true
    }

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The Compose roots of the activity and of every dialog still showing. */
    fun roots(activity: MainActivity): List<ViewRootForTest> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .mapNotNull(::composeRoot)

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        // Collects the unmerged tree, so text inside a clickable is found as its own node.
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots(activity).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun texts(activity: MainActivity) =
        nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun node(activity: MainActivity, label: String) = nodes(activity).first { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
    }

    fun click(activity: MainActivity, label: String) = clickNode(node(activity, label))

    /** Drags a finger dx pixels sideways across the text label. */
    fun swipe(activity: MainActivity, label: String, dx: Float) {
        // Events go to the first root, which is the activity's, since roots lists it before any
        // dialog.
        val view = roots(activity).first().view
        val at = node(activity, label).boundsInRoot.center
        val t = SystemClock.uptimeMillis()
        // Example: dx 200 moves the finger 20 px per step, over ten steps and 100 ms of event
        // time, ending 200 px from the start.
        fun send(action: Int, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10L, action, at.x + dx * step / 10, at.y, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 10)
        idle()
    }

    /** Takes the device off the network or back on, as Robolectric's connectivity shadow reports it. */
    @Suppress("DEPRECATION")
    fun setOnline(online: Boolean) {
        // Updates both the deprecated active-network reading and the registered callbacks, so the
        // one-off reading and the flow agree.
        val manager = shadowOf(Graph.appContext.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        manager.setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) else null
        )
        manager.networkCallbacks.forEach { if (online) it.onAvailable(network) else it.onLost(network) }
        idle()
    }

    /** The clickable nodes that draw an image: the theme and wallpaper cards. */
    fun cards(activity: MainActivity) = nodes(activity).filter { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && node.children.isNotEmpty() &&
            node.children.all { it.config.getOrNull(SemanticsProperties.Text) == null }
    }

    /**
     * Indexes into cards in tree order; an index out of range throws IndexOutOfBoundsException.
     */
    fun clickCard(activity: MainActivity, n: Int) = clickNode(cards(activity)[n])

    private fun clickNode(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // Walks up from the node to the nearest ancestor with a click action, so a text inside a
        // clickable row can be tapped. The !! fails if no such ancestor exists.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Holds the decoded paths of all storage requests, in arrival order. Additions are
     * synchronized on the list because the server handles requests on its own thread.
     */
    val requests = mutableListOf<String>()
    private var server: HttpServer? = null

    /** Serves stubs/storage (the storage stand-in's folder) on 127.0.0.1 and points the app at it. */
    fun serveStorage() {
        requests.clear()
        // Port 0 lets the system pick a free port, which is read back below for storageUrl.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        this.server = server
        server.createContext("/") { ex ->
            val path = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8")
            synchronized(requests) { requests += path }
            // Example: a request for /stickers%2Fcat.png decodes to /stickers/cat.png and is
            // served from stubs/storage/stickers/cat.png.
            val file = File("stubs/storage", path)
            if (file.isFile) {
                ex.sendResponseHeaders(200, file.length())
                ex.responseBody.use { file.inputStream().copyTo(it) }
            } else {
                ex.sendResponseHeaders(404, -1)
            }
            ex.close()
        }
        server.start()
        // Image URLs that ConstantsMeth builds after this call point at this server.
        ConstantsMeth.storageUrl = "http://127.0.0.1:${server.address.port}/"
    }
}
