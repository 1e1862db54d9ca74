/*
 * Drives MainActivity's library tab under Robolectric against the app's real downloads database.
 * Tests write rows and three-byte files through video(), open the tab with openLibrary(), and act
 * on grid rows through their popup menus. The activity, the library view and the grid are lateinit
 * fields set by openLibrary, so it must run before menu, titles or shows. Results are read back
 * from the DAO, the file system, the latest dialog or toast, and text in the window. UI work is
 * posted to the main looper, so actions are followed by idle() or a waitUntil poll before
 * asserting.
 */
package com.galvifen.neonvideodownloader.library

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.database.DownloadsDatabase
import com.galvifen.neonvideodownloader.database.DownloadsViewModel
import com.galvifen.neonvideodownloader.downloads.Status
import com.galvifen.neonvideodownloader.waitUntil
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * DAO of the app's downloads database; assertions read rows back through it to see what an
     * action stored.
     */
    private val dao = DownloadsDatabase.getInstance(app).downloadsDao()
    /**
     * Set by openLibrary; menu, titles and shows read these fields, so calling any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var library: View
    private lateinit var grid: RecyclerView

    /**
     * Empties the table before each test, so the counts that openLibrary and waitUntil wait for
     * see only the rows that test inserted.
     */
    @Before
    fun clear() = dao.deleteAll()

    /**
     * Runs the tasks already queued on the main looper, so the dialogs, toasts and view updates
     * posted by the last action exist before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes a three-byte file named title into the app's own external Downloads folder and
     * inserts a matching row through DownloadsViewModel. It returns the item as inserted, so later
     * rows can be compared with it. The default id is the current time in milliseconds, so a test
     * that creates several items passes distinct ids itself.
     */
    private fun video(title: String, status: Status = Status.COMPLETE, id: Long = System.currentTimeMillis()): DownloadItem {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title)
        file.writeBytes(byteArrayOf(1, 2, 3))
        return DownloadItem(id = id, title = title, url = "https://example.com/$title", status = status, fileLocation = file.path)
            .also { DownloadsViewModel(app).insert(it) }
    }

    /**
     * Builds MainActivity through its full setup, switches the bottom navigation to the library
     * tab, and finds the grid inside the fragment tagged VIDEOS_FRAGMENT_ID. It then polls until
     * both the adapter and the laid-out children number count. Checking the children too means
     * titles() and menu() see every row on screen, which holds for the few items these tests use.
     */
    private fun openLibrary(count: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.bn_library
        library = activity.supportFragmentManager.findFragmentByTag(Constants.VIDEOS_FRAGMENT_ID)!!.requireView()
        grid = library.findViewById(R.id.recyclerView)
        waitUntil(Duration.ofMillis(20)) { grid.adapter!!.itemCount == count && grid.childCount == count }
    }

    /**
     * Opens the overflow menu of the row at that on-screen position and calls the popup's item
     * listener directly with itemId, as a tap on that entry would. With settle false, the work the
     * action posted stays queued, so a second action can start before the first one has reported
     * back.
     */
    private fun menu(position: Int, itemId: Int, settle: Boolean = true) {
        grid.getChildAt(position).findViewById<View>(R.id.menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        if (settle) idle()
    }

    /**
     * True when any view in the activity's window matches the string resource's text; used for
     * messages the screen shows in its own views.
     */
    private fun shows(text: Int) = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.isNotEmpty()

    /**
     * Titles of the laid-out rows in child order, top row first.
     */
    private fun titles() = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun listsFinishedVideosNewestFirstTwoToARow() {
        openLibrary(0)
        // With no rows, the empty-state layout is shown.
        assertEquals(View.VISIBLE, library.findViewById<View>(R.id.no_content_layout).visibility)

        val now = System.currentTimeMillis()
        // Ids rise by one per item, so each row has a distinct id and e.mp4 is the newest.
        video("a.mp4", id = now)
        video("b.mp4", Status.MOVED, now + 1)
        video("c.mp4", Status.QUEUED, now + 2)
        video("d.mp4", Status.REMOVED, now + 3)
        video("e.mp4", id = now + 4)
        // Only COMPLETE and MOVED items are listed. c (QUEUED) and d (REMOVED) are left out, which
        // leaves three children.
        waitUntil(Duration.ofMillis(20)) { grid.childCount == 3 }
        assertEquals(View.GONE, library.findViewById<View>(R.id.no_content_layout).visibility)
        // Newest first: e was added last, then b, then a.
        assertEquals(listOf("e.mp4", "b.mp4", "a.mp4"), titles())
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Two columns: the first two cards share a row with a 20 pixel gap between them, and the
        // third card starts a new row under the first.
        val (first, second, third) = (0..2).map { grid.getChildAt(it) }
        assertEquals(first.top, second.top)
        assertEquals(20, second.left - first.right)
        assertEquals(first.left, third.left)
        assertTrue(third.top > first.bottom)
    }

    @Test
    fun tapOrPlayOpensMiniPlayerAndFullscreenContinues() {
        val item = video("clip.mp4")
        openLibrary(1)
        // A plain tap on the row opens a dialog whose player is loaded with the file's path as a
        // URI and set to play once ready.
        grid.getChildAt(0).performClick()
        idle()
        var sheet = ShadowDialog.getLatestDialog()
        val player = sheet.findViewById<StyledPlayerView>(R.id.playerView).player!!
        assertEquals(Uri.parse(item.fileLocation), player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        sheet.dismiss()
        idle()

        // The Play menu entry opens the same kind of player; the position set here must carry over
        // to the full-screen player.
        menu(0, R.id.menu_play)
        sheet = ShadowDialog.getLatestDialog()
        val miniPlayer = sheet.findViewById<StyledPlayerView>(R.id.playerView).player!!
        assertEquals(Uri.parse(item.fileLocation), miniPlayer.currentMediaItem!!.localConfiguration!!.uri)
        miniPlayer.seekTo(1500)
        // Fullscreen starts VideoPlayerActivity with the path as VIDEO_URI and the current
        // position, 1500 ms, as SEEK_POSITION. getLongExtra's default of 0 would fail the check if
        // the extra were missing.
        sheet.findViewById<View>(R.id.fullscreen).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(item.fileLocation, intent.getStringExtra("VIDEO_URI"))
        assertEquals(1500L, intent.getLongExtra("SEEK_POSITION", 0))

        // Building the player activity from the captured intent checks the receiving side: it
        // loads the same URI, resumes at 1500 ms, and finishes when its back button is pressed.
        val full = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        val fullPlayer = full.findViewById<StyledPlayerView>(R.id.playerView).player!!
        assertEquals(Uri.parse(item.fileLocation), fullPlayer.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals(1500L, fullPlayer.currentPosition)
        full.findViewById<View>(R.id.back).performClick()
        assertTrue(full.isFinishing)
    }

    @Test
    fun goToWebsiteOpensThePageInExplore() {
        video("clip.mp4")
        openLibrary(1)
        // The website entry switches to the browser fragment and loads the item's url, which
        // video() builds from the title.
        menu(0, R.id.menu_website)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(Constants.BROWSER_FRAGMENT_ID)!!.isVisible)
        assertEquals("https://example.com/clip.mp4", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * Stands in for the system's MediaStore (Robolectric has none): an inserted download is the file
     * <relative_path>/<display name>[ (n)].<extension of its type> in shared storage, numbered when the
     * name is taken; a query finds only an inserted file's row, answering its display name.
     */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * Maps each row URI handed out by insert to the file it names. Entries are never removed,
         * which keeps insert's numbering unique.
         */
        private val files = HashMap<Uri, File>()
        override fun onCreate() = true
        /**
         * Answers with the requested columns, and a null projection gives a cursor with no
         * columns. A URI that insert never returned gets an empty cursor, and every column except
         * _display_name is null.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(projection ?: arrayOf()).apply {
                files[uri]?.let { file -> addRow(columnNames.map { if (it == "_display_name") file.name else null }) }
            }
        /**
         * Row ids are the number of files so far plus one, so the first insert answers .../1 and
         * the second .../2. The values must carry relative_path, _display_name and mime_type, and
         * the extension is the part of the type after the slash. For display name clip and type
         * video/mp4, the target is clip.mp4, or clip (1).mp4 if that exists, then clip (2).mp4,
         * and so on. Nothing is written until openFile opens the file.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, files.size + 1L).also {
            val dir = Environment.getExternalStoragePublicDirectory(values!!.getAsString("relative_path"))
            val name = values.getAsString("_display_name")
            val extension = "." + values.getAsString("mime_type").substringAfter('/')
            files[it] = generateSequence(0) { n -> n + 1 }.map { n -> File(dir, name + (if (n > 0) " ($n)" else "") + extension) }
                .first { file -> !file.exists() }
        }
        // The stream's own close closes the file; this JVM can't close a ParcelFileDescriptor (java.io isn't opened to Robolectric).
        override fun openFile(uri: Uri, mode: String) = object : ParcelFileDescriptor(
            ParcelFileDescriptor.open(files[uri]!!.apply { parentFile!!.mkdirs() }, ParcelFileDescriptor.parseMode(mode))) {
            override fun close() {}
        }
        /**
         * Updates and deletes change nothing and report no rows affected; getType knows no types.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun moveMovesTheFileIntoSharedDownloadsOnceThereIsSpace() {
        // Registers MediaStoreStandIn under the MediaStore authority, so the moves below write
        // through it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val item = video("clip.mp4")
        openLibrary(1)
        menu(0, R.id.menu_move) // the system reports no free space yet
        // Until space is registered, the move fails with a toast naming
        // NO_SPACE_LEFT_ON_TARGET_PATH, and both the row and the original file stay as they were.
        waitUntil(Duration.ofMillis(20)) { ShadowToast.showedToast("Failed. Please try again\nNO_SPACE_LEFT_ON_TARGET_PATH") }
        assertEquals(item, dao.getDownloadById(item.id))
        assertTrue(File(item.fileLocation!!).exists())

        // Registers 1 shl 20 (1,048,576) as the total, free and available block counts for the
        // app's external files folder, which holds the source file, so the retried move goes
        // ahead.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 shl 20, 1 shl 20, 1 shl 20)
        menu(0, R.id.menu_move)
        // A successful move sets MOVED and points fileLocation at Neon Video Downloader/clip.mp4
        // under the shared Downloads folder. The new file has the same three bytes, and no copy is
        // left in the app's folder.
        waitUntil(Duration.ofMillis(20)) { dao.getDownloadById(item.id).status == Status.MOVED }
        val moved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Neon Video Downloader/clip.mp4")
        assertEquals(moved.path, dao.getDownloadById(item.id).fileLocation)
        assertTrue(moved.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertFalse(File(item.fileLocation!!).exists())
        assertTrue(shows(R.string.moved))

        // a second clip.mp4 gets the next free name, and another item's menu action before its move
        // reports back leaves that item alone
        val again = video("clip.mp4", id = item.id + 1)
        // The new item has the larger id, so it is row 0 and the moved item is row 1.
        waitUntil(Duration.ofMillis(20)) { grid.childCount == 2 }
        // Without settling, the move of row 0 is still pending when row 1 is removed. The move
        // must then land on the new item and the removal on the old one.
        menu(0, R.id.menu_move, settle = false)
        menu(1, R.id.menu_remove)
        waitUntil(Duration.ofMillis(20)) { dao.getDownloadById(again.id).status == Status.MOVED }
        // clip.mp4 already exists in the target folder, so the next free name is clip (1).mp4.
        assertEquals(File(moved.parentFile, "clip (1).mp4").path, dao.getDownloadById(again.id).fileLocation)
        assertEquals(Status.REMOVED, dao.getDownloadById(item.id).status)
    }

    /**
     * Opens the delete entry for row 0, answers the confirmation dialog with the given button,
     * then runs what the answer posted.
     */
    private fun answerDelete(button: Int) {
        menu(0, R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun deleteAsksThenDeletesFileAndRow() {
        val item = video("clip.mp4")
        openLibrary(1)
        // The negative button cancels, so the file and the row stay.
        answerDelete(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(File(item.fileLocation!!).exists())
        assertEquals(item, dao.getDownloadById(item.id))

        // The positive button deletes the file and the row, shows the deleted toast, and the grid
        // empties.
        answerDelete(DialogInterface.BUTTON_POSITIVE)
        assertFalse(File(item.fileLocation!!).exists())
        assertNull(dao.getDownloadById(item.id))
        assertTrue(ShadowToast.showedToast(app.getString(R.string.deleted)))
        waitUntil(Duration.ofMillis(20)) { grid.childCount == 0 }

        val gone = video("gone.mp4")
        // The file is gone before the delete. The row is still removed, but the toast reports
        // failure.
        File(gone.fileLocation!!).delete()
        waitUntil(Duration.ofMillis(20)) { grid.childCount == 1 }
        answerDelete(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.failed)))
        assertNull(dao.getDownloadById(gone.id))
    }

    @Test
    fun removeTakesItOffTheLibraryKeepingItsFile() {
        val item = video("clip.mp4")
        openLibrary(1)
        // Removal marks the row REMOVED at once and leaves the file in place. REMOVED rows are not
        // listed, so the grid empties and the empty state returns.
        menu(0, R.id.menu_remove)
        assertEquals(Status.REMOVED, dao.getDownloadById(item.id).status)
        assertTrue(File(item.fileLocation!!).exists())
        assertTrue(shows(R.string.removed))
        waitUntil(Duration.ofMillis(20)) { grid.childCount == 0 }
        assertEquals(View.VISIBLE, library.findViewById<View>(R.id.no_content_layout).visibility)
    }
}
