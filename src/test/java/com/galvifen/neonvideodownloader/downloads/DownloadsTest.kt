/*
 * Drives MainActivity's downloads tab end to end against a local HttpServer. The server serves a
 * fixed 64 KiB body and honours open-ended Range requests for resumes. It can answer 500 a set
 * number of times, and on /slow it stalls halfway until the test releases a semaphore. Each test
 * enqueues items through DownloadsViewModel and DownloadManager and then polls with until. It
 * checks the stored row, the list row's texts and button icon, the notifications and the file on
 * disk. The shared database is emptied before and after each test.
 */
package com.galvifen.neonvideodownloader.downloads

import android.app.Notification
import android.app.NotificationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.database.DownloadsDatabase
import com.galvifen.neonvideodownloader.database.DownloadsViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.sun.net.httpserver.HttpServer
import com.tonyodev.fetch2.DefaultFetchNotificationManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Bytes follow i mod 251: byte 251 is 0 and byte 4096 is 80. The content therefore differs
     * across chunks, and a resumed file that repeats or skips bytes fails assertArrayEquals.
     */
    private val body = ByteArray(64 * 1024) { (it % 251).toByte() }
    /**
     * getAndDecrement goes below zero once the failures are spent, which still counts as none
     * left.
     */
    private val failures = AtomicInteger() // 500 answers left
    /**
     * Counts every request, failed or not, so tests can tell how many connections were opened.
     */
    private val hits = AtomicInteger()
    /**
     * Starts with no permits: each /slow response blocks at its midpoint until a permit is
     * released or ten seconds pass.
     */
    private val gate = Semaphore(0)
    private lateinit var server: HttpServer
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var a: MainActivity
    private lateinit var vm: DownloadsViewModel

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, which url reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
            if (failures.getAndDecrement() > 0) {
                ex.sendResponseHeaders(500, -1)
                ex.close()
                return@createContext
            }
            // A header such as "bytes=32768-" becomes 32768; with no header the response starts at
            // 0.
            val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            val slow = ex.requestURI.path == "/slow"
            // 206 for a resume and 200 otherwise, with the remaining bytes as the length: 65536 -
            // 32768 = 32768 after a resume at the half.
            ex.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
            ex.responseBody.use { out ->
                // "/slow" trickles its first half, past Fetch's 2 s progress interval, then waits for the gate
                for (i in from until body.size step 4096) {
                    // Only an offset equal to 32768 waits, which the loop reaches when from is a
                    // multiple of 4096 no greater than it; a resume from anywhere else never
                    // stalls.
                    if (slow && i == body.size / 2) gate.tryAcquire(10, TimeUnit.SECONDS)
                    out.write(body, i, minOf(4096, body.size - i))
                    out.flush()
                    // Eight 4096-byte chunks precede the midpoint at 350 ms each, about 2.8 s in
                    // all.
                    if (slow && i < body.size / 2) Thread.sleep(350)
                }
            }
        }
        // A cached pool serves each request on its own thread, so a stalled /slow response does
        // not hold up other requests.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // Emptying the database before the activity starts means its lists begin with no rows left
        // from an earlier test.
        clear()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        a = screen.get()
        vm = DownloadsViewModel(a.application)
        // Opening the downloads tab creates the downloading fragment's view before list and row
        // look into it.
        a.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.bn_downloads
        idle()
    }

    @After
    fun stop() {
        // Frees any /slow response still waiting at the gate before the server stops.
        gate.release(9)
        server.stop(0)
        clear()
    }

    /** The database is one per process, which outlives each test's application. */
    private fun clear() = DownloadsDatabase.getInstance(RuntimeEnvironment.getApplication()).downloadsDao().deleteAll()

    /** Runs the main looper a second ahead: animations end, posted work runs. */
    private fun idle() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun until(ok: () -> Boolean) {
        // An exception from ok, such as row finding no match while the list is still empty, counts
        // as not yet. 500 tries with 20 ms sleeps allow roughly ten seconds of polling.
        repeat(500) { if (runCatching(ok).getOrDefault(false)) return; Thread.sleep(20); idle() }
        // The message prints what getNewDownloads returns for "%", showing the state that was
        // reached.
        fail("timed out: " + DownloadsDatabase.getInstance(a).downloadsDao().getNewDownloads("%"))
    }

    /** As ExploreFragment.download does it. */
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun enqueue(id: Long, link: String, title: String = "v$id.mp4"): DownloadItem {
        // A QUEUED item with a page URL and two direct links, one of which contains a comma.
        val item = DownloadItem(id = id, title = title, url = "https://example.com/p$id", status = Status.QUEUED,
            selectedLink = link, directLinks = mutableListOf("a,b", "c"))
        vm.insert(item)
        // vm.update writes the item back once DownloadManager reports it added, so changes made to
        // it by then reach the database.
        DownloadManager(a).apply { addedListener = { vm.update(item) } }.download(item)
        idle()
        return item
    }

    private fun stored(item: DownloadItem): DownloadItem? = DownloadsDatabase.getInstance(a).downloadsDao().getDownloadById(item.id)
    private fun status(item: DownloadItem) = stored(item)?.status
    private fun file(title: String) = File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title)

    private fun list() = a.supportFragmentManager.findFragmentByTag(Constants.DOWNLOADING_FRAGMENT_ID)!!
        .requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Rows are matched by visible title among the attached children; first throws when none
     * matches, which until treats as not yet.
     */
    private fun row(item: DownloadItem) = list().let { l -> (0 until l.childCount).map(l::getChildAt) }.first { it.findViewById<TextView>(R.id.title).text == item.title }
    private fun button(item: DownloadItem) = row(item).findViewById<ImageButton>(R.id.downloadAction)
    /**
     * The drawable's resource id tells the pause, resume and retry icons apart.
     */
    private fun icon(item: DownloadItem) = shadowOf(button(item).drawable).createdFromResId
    private fun shows(item: DownloadItem) = row(item).findViewById<TextView>(R.id.status).text

    @Test
    fun downloadRunsToEndWithProgressAndEscapingTitleIsRefused() {
        val bad = enqueue(1, url("/"), "../x")
        // A title that climbs out of the folder is refused with a toast, and the item is left
        // without a queue id, at 0.
        assertTrue(ShadowToast.showedToast("Error: invalid file name"))
        assertEquals(0, stored(bad)!!.queueId)

        val item = enqueue(2, url("/slow"))
        until { row(item).findViewById<LinearProgressIndicator>(R.id.progressBar).progress > 0 }
        // The total reads 65.54 kB: 65536 bytes in 1000-byte kB, rounded to two places.
        assertTrue(row(item).findViewById<TextView>(R.id.progress).text.matches(Regex("[1-9].* kB/65.54 kB")))
        assertEquals("Downloading", shows(item))
        // The value stays strictly between 0 and 100 because /slow holds at its half until the
        // gate opens next.
        assertTrue(row(item).findViewById<LinearProgressIndicator>(R.id.progressBar).progress in 1..99)
        gate.release()
        until { status(item) == Status.COMPLETE }
        assertEquals(file("v2.mp4").path, stored(item)!!.fileLocation)
        assertArrayEquals(body, file("v2.mp4").readBytes())
        // A direct link with a comma inside comes back from storage as one entry, so the list
        // keeps its two items.
        assertEquals(listOf("a,b", "c"), stored(item)!!.directLinks)
    }

    @Test
    fun pauseAndResumeFromRowButton() {
        val item = enqueue(1, url("/slow"))
        // Both the text and the pause icon must show the running state before the click, so the
        // button acts as pause.
        until { shows(item) == "Downloading" && icon(item) == R.drawable.ic_pause }
        button(item).performClick()
        until { shows(item) == "Paused" && icon(item) == R.drawable.ic_resume }
        val partial = file("v1.mp4").length()
        // The response is stalled at the gate, so the partial file stays below 65536 bytes.
        assertTrue(partial < body.size)
        button(item).performClick()
        // Two permits in case the resumed request also reaches the midpoint, which happens when
        // its offset is a multiple of 4096 no greater than it.
        gate.release(2)
        until { status(item) == Status.COMPLETE }
        // One request for the start and one for the resume; any extra request would raise the
        // count.
        assertEquals(2, hits.get())
        assertArrayEquals(body, file("v1.mp4").readBytes())
    }

    @Test
    fun failedDownloadShowsErrorAndRetryRunsItAgain() {
        // Only the first request gets a 500, so the download fails once and the retry succeeds.
        failures.set(1)
        val item = enqueue(1, url("/"))
        until { status(item) == Status.ERROR }
        assertTrue(ShadowToast.showedToast("Error: REQUEST_NOT_SUCCESSFUL"))
        until { shows(item) == "Error" && icon(item) == R.drawable.ic_retry }
        button(item).performClick()
        until { status(item) == Status.COMPLETE }
        assertArrayEquals(body, file("v1.mp4").readBytes())

        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        val closed = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val unreachable = enqueue(2, "http://127.0.0.1:$closed/")
        until { status(unreachable) == Status.ERROR }
        // A refused connection is reported as UNKNOWN, unlike the HTTP failure above.
        assertTrue(ShadowToast.showedToast("Error: UNKNOWN"))
    }

    private fun sheet(item: DownloadItem, action: Int) {
        // Tapping a row opens its actions sheet as a dialog, and the action is clicked inside the
        // latest dialog.
        row(item).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
        idle()
    }

    @Test
    fun actionsSheetOpensWebsiteRemovesAndDeletes() {
        val kept = enqueue(1, url("/"))
        val gone = enqueue(2, url("/"))
        // childCount 2 makes sure both rows are attached before row searches them.
        until { status(kept) == Status.COMPLETE && status(gone) == Status.COMPLETE && list().childCount == 2 }

        sheet(kept, R.id.website)
        assertTrue(a.supportFragmentManager.findFragmentByTag(Constants.BROWSER_FRAGMENT_ID)!!.isVisible)
        assertEquals("https://example.com/p1", shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Going back to downloads lets the next sheet call find the list's rows.
        a.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.bn_downloads
        idle()

        sheet(kept, R.id.remove)
        until { list().adapter!!.itemCount == 1 }
        // Remove keeps the record with status REMOVED and hides it from the list but leaves the
        // file; delete below removes both the record and the file.
        assertEquals(Status.REMOVED, status(kept))
        assertTrue(file("v1.mp4").exists())

        sheet(gone, R.id.delete)
        until { stored(gone) == null && list().adapter!!.itemCount == 0 }
        assertFalse(file("v2.mp4").exists())
    }

    @Test
    fun notificationActionsPauseResumeCancelRetryAndDelete() {
        val nm = shadowOf(a.getSystemService(NotificationManager::class.java))
        // Maps each notification action's title to its PendingIntent and asserts that every action
        // targets Fetch's notification action; a missing notification gives an empty map.
        fun actions(item: DownloadItem) = nm.getNotification(item.queueId)?.actions.orEmpty().associate {
            it.title.toString() to it.actionIntent.also { pi ->
                assertEquals(DefaultFetchNotificationManager.ACTION, shadowOf(pi).savedIntent.action)
            }
        }

        val item = enqueue(1, url("/slow"))
        until { status(item) == Status.DOWNLOADING && "Pause" in actions(item) }
        // While downloading, the notification carries a progress value.
        assertTrue(nm.getNotification(item.queueId).extras.containsKey(Notification.EXTRA_PROGRESS))
        actions(item)["Pause"]!!.send()
        until { status(item) == Status.PAUSED && "Resume" in actions(item) }
        actions(item)["Resume"]!!.send()
        until { status(item) == Status.DOWNLOADING && "Pause" in actions(item) }
        actions(item)["Cancel"]!!.send()
        until { nm.getNotification(item.queueId) == null }
        assertTrue(file("v1.mp4").length() < body.size)

        // Two 500s make both the first attempt and the retry fail. Together with the paused and
        // resumed item's two requests, that brings hits to 4.
        failures.set(2)
        val failing = enqueue(2, url("/"))
        until { "Retry" in actions(failing) }
        actions(failing)["Retry"]!!.send()
        // hits at 4 shows the retry made a new request before the item settled back in ERROR.
        until { hits.get() == 4 && status(failing) == Status.ERROR }
        actions(failing)["Delete"]!!.send()
        until { stored(failing) == null }
    }

    @Test
    fun aClosedScreenNoLongerHearsTheDownloads() {
        // The first screen is destroyed before anything is enqueued; the item must still reach
        // COMPLETE while only the new screen is open.
        screen.pause().stop().destroy()
        // a is reassigned so that enqueue, stored and file use the new activity.
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = enqueue(1, url("/slow"))
        until { status(item) == Status.DOWNLOADING }
        gate.release()
        until { status(item) == Status.COMPLETE }
    }

    @Test
    fun noContentShowsWithNoRowsOrOnlyRemovedOnes() {
        val empty = a.supportFragmentManager.findFragmentByTag(Constants.DOWNLOADING_FRAGMENT_ID)!!
            .requireView().findViewById<View>(R.id.no_content_layout)
        until { empty.visibility == View.VISIBLE }
        // Inserted through the view model rather than DownloadManager, so no download starts and
        // the row stays queued.
        val item = DownloadItem(id = 1, title = "q", status = Status.QUEUED)
        vm.insert(item)
        until { empty.visibility == View.GONE }
        // Marking the item REMOVED brings the empty view back, so removed rows do not count as
        // content.
        vm.update(item.apply { status = Status.REMOVED })
        until { empty.visibility == View.VISIBLE }
    }
}
