/*
 * Drives MainActivity's browser screen under Robolectric against a local HTTP server. It checks
 * navigation, address-bar search, page restore, link handling, video analysis with its quality
 * sheet, the paste and context-menu entry points, YouTube refusals, first-run prompts and the Pro
 * path. Tests start activities with start(), which idles the main looper after setup, and feed the
 * WebView client by hand through open() and request(), because the shadow WebView does not fetch
 * pages. The server records every requested path in hits, and gate lets a test hold the /page
 * response so it can watch an analysis that is still running. Most tests call quiet() first, so
 * the first-run notice and tip stay out of the dialog counts.
 */
package com.galvifen.neonvideodownloader.explore

import android.app.Dialog
import android.content.ClipboardManager
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.database.DownloadsDatabase
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.galvifen.neonvideodownloader.waitUntil
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    /**
     * Read again on each use; idle() runs pending main-thread tasks, and idleFor() also moves the
     * shadow clock forward, which lets delayed posts run.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Starts open (count 0), so await() returns at once. A test swaps in CountDownLatch(1) before
     * requesting /page to hold that response until countDown().
     */
    private var gate = CountDownLatch(0)
    /**
     * Concurrent because the server handles requests on its own threads while the test thread
     * reads the queue.
     */
    private val hits = ConcurrentLinkedQueue<String>()
    /**
     * A new SettingsManager over the Robolectric application on each access, so a test can set
     * flags before an activity starts.
     */
    private val settings get() = SettingsManager(RuntimeEnvironment.getApplication())

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, read back below into base; the second 0 asks
        // for the default backlog.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val p = ex.requestURI.path
            hits += p
            // Blocks this server thread for up to 10 s; with the default open gate it returns
            // immediately.
            if (p == "/page") gate.await(10, TimeUnit.SECONDS)
            // /page has a title, an og:image thumbnail and two videos, one as a src attribute and
            // one as a source element. /none has no video. Every other path, including /a.mp4,
            // /b.webm and /t.png, gets 3000 bytes.
            val body = when (p) {
                "/page" -> "<html><head><title>My clip</title><meta property=og:image content=/t.png></head>" +
                        "<body><video src=/a.mp4></video><video><source src=/b.webm type=video/webm></video></body></html>"
                "/none" -> "<html><title>Nothing</title></html>"
                else -> "x".repeat(3000)
            }.toByteArray()
            // Paths starting /a or /b (the two videos) are labelled video/mp4; everything else,
            // the thumbnail included, is labelled text/html.
            ex.responseHeaders.add("Content-Type", if (p.startsWith("/a") || p.startsWith("/b")) "video/mp4" else "text/html")
            // A length of 0 makes HttpServer send the body chunked with no Content-Length. So
            // /b.webm has no known size and is listed as plain "webm", while /a.mp4 announces 3000
            // bytes and shows as "mp4 (3.0 kB)".
            ex.sendResponseHeaders(200, if (p == "/b.webm") 0 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * setup() drives create, start and resume; the extra idle runs anything the activity posted to
     * the main looper during them.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { looper.idle() }

    private fun web(a: MainActivity) = a.findViewById<WebView>(R.id.webView)

    /** The browser opens a page: loads it and asks the client about its request. */
    private fun open(a: MainActivity, url: String) {
        val w = web(a)
        w.loadUrl(url)
        // loadUrl on the shadow only records the URL, so the client's request hook is called here
        // as the page load would call it.
        shadowOf(w).webViewClient.shouldInterceptRequest(w, request(url))
    }

    /**
     * Only url is stubbed; every other getter of the mock returns Mockito's default, false or
     * null.
     */
    private fun request(url: String): WebResourceRequest =
        Mockito.mock(WebResourceRequest::class.java).also { Mockito.`when`(it.url).thenReturn(Uri.parse(url)) }

    private fun quiet() {
        settings.setNoticeShown()
        settings.setOnboarded()
    }

    /**
     * Collects the text of every TextView in the dialog's view tree, depth first. Buttons and edit
     * fields are included, since they are TextViews too.
     */
    private fun Dialog.texts(): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window!!.decorView)
        return out
    }

    /**
     * Counts dialogs still showing that hold a TextView whose whole text equals text. Dialogs left
     * open by earlier steps or earlier activities in the same test still count.
     */
    private fun showing(text: String) = ShadowDialog.getShownDialogs().count { it.isShowing && text in it.texts() }

    @Test
    fun browsesLoadsAddressesAndSearchesAndRestoresTheLastPage() {
        quiet()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // as on a phone: taps leave no focus behind
        val a = start()
        val w = web(a)
        val sw = shadowOf(w)
        // A fresh start with no page to restore opens the home page.
        assertEquals("https://duckduckgo.com", sw.lastLoadedUrl)
        val bar = a.findViewById<TextInputLayout>(R.id.addressBar).editText!!
        val go = a.findViewById<ImageButton>(R.id.go)
        // The go icon tells whether the typed text will be loaded as an address (ic_go) or
        // searched (ic_search). pushEntryToHistory is needed because the shadow keeps no history
        // of its own, and the back button depends on it.
        fun type(text: String, icon: Int, url: String) {
            bar.setText(text)
            assertEquals(icon, shadowOf(go.drawable).createdFromResId)
            go.performClick()
            assertEquals(url, sw.lastLoadedUrl)
            sw.pushEntryToHistory(url)
        }
        type("example.com/a", R.drawable.ic_go, "https://example.com/a")
        type("http://example.com/b", R.drawable.ic_go, "https://example.com/b")
        // A finished page lets the screen update its back button, now that history holds two
        // entries.
        sw.webViewClient.onPageFinished(w, w.url)
        val back = a.findViewById<View>(R.id.back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        // Back returns to the earlier entry, and the address bar follows the page URL.
        assertEquals("https://example.com/a", w.url)
        assertEquals(w.url, bar.text.toString())
        a.findViewById<View>(R.id.home).performClick()
        assertEquals("https://duckduckgo.com", sw.lastLoadedUrl)

        // a pull past the threshold starts refreshing; its listener is called when the spinner
        // settles, an animation Robolectric doesn't run, so the test calls it as the layout would
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.pullRefreshLayout)
        // Actions 0, 2 and 1 are DOWN, MOVE and UP. Dragging from y 10 to 800 goes well past the
        // distance that triggers a refresh.
        for ((action, y) in listOf(0 to 10f, 2 to 40f, 2 to 800f, 1 to 800f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        assertTrue(refresh.isRefreshing)
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").run { isAccessible = true
            (get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // Refreshing reloads the page once; the next page finish then ends the spinner.
        assertEquals(1, sw.reloadInvocations)
        sw.webViewClient.onPageFinished(w, w.url)
        assertFalse(refresh.isRefreshing)

        open(a, "https://example.com/c")
        assertEquals("https://example.com/c", bar.text.toString())
        // A new activity reopens the last page opened, here /c.
        assertEquals("https://example.com/c", shadowOf(web(start())).lastLoadedUrl)
        val b = start()
        b.findViewById<TextInputLayout>(R.id.addressBar).editText!!.setText("cute cats")
        b.findViewById<ImageButton>(R.id.go).performClick()
        // Text that is not an address is searched on Google, with the space encoded as %20.
        assertEquals("https://google.com/search?q=cute%20cats", shadowOf(web(b)).lastLoadedUrl)
        assertEquals(R.drawable.ic_search, shadowOf(b.findViewById<ImageButton>(R.id.go).drawable).createdFromResId)
        // Once a search results page is the last one opened, the next start goes to the home page
        // instead of restoring it.
        open(b, web(b).url)
        assertEquals("https://duckduckgo.com", shadowOf(web(start())).lastLoadedUrl)
    }

    @Test
    fun linksNoAppOpensAreDroppedAndTypedTextStays() {
        quiet()
        val a = start()
        val w = web(a)
        val client = shadowOf(w).webViewClient
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded. Both links therefore reach the case
        // where no app can open them.
        shadowOf(a.application).checkActivities(true)
        for (link in listOf("intent://x#Intent;scheme=nosuchapp", "nosuchapp://x"))
            // True tells the WebView not to load the link itself.
            assertTrue(client.shouldOverrideUrlLoading(w, request(link)))

        val bar = a.findViewById<TextInputLayout>(R.id.addressBar).editText!!
        assertTrue(bar.requestFocus())
        bar.setText("exam")
        // A request from the page while the user is typing must leave the typed text in place.
        client.shouldInterceptRequest(w, request("https://duckduckgo.com/api"))
        assertEquals("exam", bar.text.toString())
    }

    @Test
    fun analysesPageChoosesQualityAndQueuesItsDownload() {
        quiet()
        val a = start()
        // Holds the /page response so the analysis stays in progress.
        gate = CountDownLatch(1)
        open(a, "$base/page")
        a.findViewById<View>(R.id.downloadFAB).performClick()
        val status = a.findViewById<TextView>(R.id.status)
        val statusBar = a.findViewById<View>(R.id.status_bar)
        assertEquals(View.VISIBLE, statusBar.visibility)
        assertEquals("Analyzing URL", status.text.toString())
        // 30 s of main-looper time pass while /page is still held, and the status moves on to
        // "Building list...".
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals("Building list...", status.text.toString())
        gate.countDown()
        // Once released, the page is read and the quality sheet opens.
        waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        assertEquals(View.INVISIBLE, statusBar.visibility)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The mp4 size and the og:image fetch arrive after the sheet opens, so the test waits for
        // both.
        waitUntil { "mp4 (3.0 kB)" in sheet.texts() && "/t.png" in hits }
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Order follows the page: the src video first, then the source element. Only /a.mp4 has a
        // size, as set up in serve().
        assertEquals(listOf("mp4 (3.0 kB)", "webm"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        val title = sheet.findViewById<TextInputLayout>(R.id.title)!!
        // The title field is filled from the page's title element.
        assertEquals("My clip", title.editText!!.text.toString())
        val download = sheet.findViewById<View>(R.id.download)!!
        download.performClick()
        // No quality is chosen yet, so download only shows a toast.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.please_select_preferred_quality)))
        list.getChildAt(0).performClick()
        // A blank title is refused with "Required", and the sheet stays open.
        title.editText!!.setText(" ")
        download.performClick()
        assertEquals("Required", title.error)
        assertTrue(sheet.isShowing)

        title.editText!!.setText("Clip")
        download.performClick()
        assertFalse(sheet.isShowing)
        // The queued row is found by its page URL. The title gets the chosen format's extension,
        // here "Clip" plus ".mp4".
        val row = DownloadsDatabase.getInstance(a).downloadsDao().getNewDownloads("QUEUED").single { it.url == "$base/page" }
        assertEquals(listOf("Clip.mp4", "$base/a.mp4", "$base/t.png"), listOf(row.title, row.selectedLink, row.thumbURL))
        waitUntil { hits.count { it == "/a.mp4" } >= 2 } // its size, then Fetch
        assertTrue(ShadowToast.showedToast(a.getString(R.string.added_to_download_queue)))
    }

    @Test
    fun leavingDuringAnalysisOrRecreatingTheSheetDoesNotCrash() {
        quiet()
        val crashes = ConcurrentLinkedQueue<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions thrown on any thread; a crash on a worker would otherwise never
        // reach the test thread.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            gate = CountDownLatch(1)
            val left = Robolectric.buildActivity(MainActivity::class.java).setup()
            open(left.get(), "$base/page")
            // Threads that exist before the click, so the difference below is the threads the
            // analysis started.
            val before = Thread.getAllStackTraces().keys
            left.get().findViewById<View>(R.id.downloadFAB).performClick()
            val workers = Thread.getAllStackTraces().keys - before
            // The activity is torn down while /page is still held, and the response is released
            // only afterwards.
            left.pause().stop().destroy()
            gate.countDown()
            // Waits up to 10 s for each worker, so any late crash lands in crashes before the
            // check.
            workers.forEach { it.join(10_000) }
            assertEquals(listOf<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }

        // The gate is open again, so this analysis runs straight through to the sheet.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        open(screen.get(), "$base/page")
        screen.get().findViewById<View>(R.id.downloadFAB).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        // After recreation, no quality-sheet fragment comes back, and no non-AlertDialog dialog,
        // such as the bottom sheet, is left showing.
        screen.recreate()
        looper.idle()
        val explore = screen.get().supportFragmentManager.findFragmentByTag(Constants.BROWSER_FRAGMENT_ID)!!
        assertTrue(explore.childFragmentManager.fragments.none { it is DialogChooseQuality })
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing && it !is AlertDialog })
    }

    @Test
    fun pageWithoutVideoShowsNoVideoDetected() {
        quiet()
        val a = start()
        open(a, "$base/none")
        a.findViewById<View>(R.id.downloadFAB).performClick()
        waitUntil { showing("No video detected") == 1 }
        // The tip is shown along with the no-video result, in exactly one showing dialog.
        assertEquals(1, showing(a.getString(R.string.copy_paste_download_tip)))
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.status_bar).visibility)
    }

    @Test
    fun pastedLinksAndTheLinkMenuLeadToTheAnalysis() {
        quiet()
        val a = start()
        val statusBar = a.findViewById<View>(R.id.status_bar)
        // Earlier "No video detected" dialogs stay showing, so analysed() counts analyses and
        // waits for one more each call.
        var analyses = 0
        fun analysed() {
            assertEquals(View.VISIBLE, statusBar.visibility)
            analyses++
            waitUntil { showing("No video detected") == analyses }
        }
        fun paste(vararg wrong: String) {
            looper.idle()
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            val url = d.findViewById<TextInputLayout>(R.id.url)!!
            // Each wrong input, a youtu.be link included, leaves the dialog up with "Invalid URL".
            // The final valid link closes it and starts the analysis.
            for (t in wrong.toList() + "$base/none") {
                url.editText!!.setText(t)
                d.getButton(Dialog.BUTTON_POSITIVE).performClick()
                assertEquals(t in wrong, d.isShowing)
                if (t in wrong) assertEquals("Invalid URL", url.error)
            }
            analysed()
        }
        // A long press on the download button opens the paste dialog; the drawer's paste entry
        // below opens the same one.
        a.findViewById<View>(R.id.downloadFAB).performLongClick()
        paste("", "not a link", "https://youtu.be/x")
        a.findViewById<NavigationView>(R.id.nav_drawer).menu.performIdentifierAction(R.id.dm_paste, 0)
        paste()

        val w = web(a)
        // Makes the next context menu act as if a link to /none had been long-pressed.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "$base/none"))
        fun menu(item: Int) {
            w.showContextMenu()
            shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(item)
        }
        menu(0) // Copy link
        assertTrue(ShadowToast.showedToast(a.getString(R.string.copied_to_clipboard)))
        assertEquals("$base/none", a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        menu(1) // Download video
        analysed()
    }

    @Test
    fun youtubeLinksAreRefusedNotAnalysed() {
        quiet()
        val a = start()
        val w = web(a)
        val youtube = "https://m.youtube.com/watch?v=x"
        val notice = a.getString(R.string.download_from_youtube_not_allowed)
        // Navigating to a YouTube page shows the refusal notice.
        shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, request(youtube))
        assertEquals(1, showing(notice))
        open(a, youtube)
        a.findViewById<View>(R.id.downloadFAB).performClick()
        // The download button on that page shows the notice again instead of analysing; the first
        // notice is still showing, hence 2.
        assertEquals(2, showing(notice))
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://youtu.be/x"))
        w.showContextMenu()
        val d = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        shadowOf(d).clickOnItem(1)
        assertEquals(3, showing(notice))
        // None of the three refusals started an analysis, so the status bar never appeared.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.status_bar).visibility)
    }

    @Test
    fun firstStartShowsNoticeAndTipUntilDismissed() {
        // Finds the tap-target tip among the decor view's direct children, or null.
        fun tip(a: MainActivity) = (a.window.decorView as ViewGroup).run {
            (0 until childCount).map { getChildAt(it) }.firstOrNull { it is TapTargetView }
        }
        fun notice() = ShadowDialog.getLatestDialog() as AlertDialog
        val copyright = RuntimeEnvironment.getApplication().getString(R.string.copyright_notice)
        var a = start()
        assertEquals(1, showing(copyright))
        notice().getButton(Dialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        a = start()
        assertEquals(0, showing(copyright))
        // Tapping the tip and letting 2 s pass records onboarding, so the next start shows no tip.
        tip(a)!!.performClick()
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(settings.isOnboarded)
        a = start()
        assertNull(tip(a))

        // Clearing the stored flag brings the notice back on the next start.
        PreferenceManager.getDefaultSharedPreferences(a).edit().remove(Constants.SP_NOTICE_SHOWN).commit()
        a = start()
        // Declining opens the terms page in the browser, and the notice goes away.
        notice().getButton(Dialog.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertEquals(a.getString(R.string.terms_url), shadowOf(web(a)).lastLoadedUrl)
        assertEquals(0, showing(copyright))
    }

    @Test
    fun nonProTapShowsAdThenUpgradeNoticeProLoadsNone() {
        quiet()
        val upgrade = "Upgrade to Neon Pro for an ad-free experience"
        // Both passes run in one test, so dialogs from the non-Pro pass are still showing during
        // the Pro pass. There the upgrade count stays at 1, so Pro adds no upgrade notice, while
        // the no-video count reaches 2.
        for (pro in listOf(false, true)) {
            settings.setPro(pro)
            val a = start()
            open(a, "$base/none")
            a.findViewById<View>(R.id.downloadFAB).performClick()
            assertEquals(1, showing(upgrade))
            waitUntil { showing("No video detected") == if (pro) 2 else 1 }
        }
    }
}
