/*
 * Drives SettingsActivity's preference screen under Robolectric. It checks each setting where it
 * is stored, through a SettingsManager on the application, and where it takes effect:
 * MainActivity's WebView, the fields of a newly built DownloadManager's fetch, and ProActivity's
 * locale and theme. Helpers open the screen, click a preference and answer its dialog, running the
 * main looper after each step so dialogs exist before they are read. Docs answers the folder
 * picker's document queries, and Darkening records web darkening calls.
 */
package com.galvifen.neonvideodownloader.settings

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.PreferenceManager
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.downloads.DownloadManager
import com.galvifen.neonvideodownloader.pro.ProActivity
import com.galvifen.neonvideodownloader.utils.TimeUtils
import com.galvifen.neonvideodownloader.waitUntil
import com.google.android.material.navigation.NavigationView
import com.tonyodev.fetch2.NetworkType
import nl.joery.timerangepicker.TimeRangePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebSettings
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * Reads the same stored settings the screen writes, so assertions see each change once its
     * dialog is confirmed.
     */
    private val settings = SettingsManager(ctx)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The settings fragment sits in the R.id.settings container; any other activity fails the
     * cast.
     */
    private fun frag(a: Activity) = (a as SettingsActivity).supportFragmentManager.findFragmentById(R.id.settings) as SettingsActivity.SettingsFragment
    private fun open() = frag(Robolectric.buildActivity(SettingsActivity::class.java).setup().get())
    /**
     * Looks up a preference by its key resource and throws if the screen has none.
     */
    private fun SettingsActivity.SettingsFragment.pref(key: Int): Preference = findPreference(getString(key))!!
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Opens an edit-text preference's dialog, types text into its field and confirms. It idles
     * after each click, so the dialog is shown first and the new value is then handled.
     */
    private fun edit(p: Preference, text: String) {
        p.performClick(); idle()
        dialog().findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog().getButton(BUTTON_POSITIVE).performClick(); idle()
    }
    /**
     * Opens a list preference's dialog and clicks the entry holding value; findIndexOfValue gives
     * -1 for a value the list lacks.
     */
    private fun choose(p: Preference, value: String) {
        p.performClick(); idle()
        dialog().listView.performItemClick(null, (p as ListPreference).findIndexOfValue(value), 0); idle()
    }
    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
    /**
     * Builds a new DownloadManager and reads a private field of its fetch, so the value reflects
     * the settings at the moment it is built.
     */
    private fun fetchField(name: String) = DownloadManager(ctx).fetch.field(name)

    @Test
    fun opensFromDrawerAndBackOrUpReturnToMain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_drawer).menu.performIdentifierAction(R.id.dm_settings, 0)
        val intent = shadowOf(main).nextStartedActivity
        // Runs twice, each time on a fresh activity from the drawer's intent: once leaving by
        // Back, once by the Up button.
        for (up in listOf(false, true)) {
            val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
            val fragment = frag(activity)
            // The screen lists 16 rows and shows Up in the action bar. Either way out starts
            // MainActivity and finishes the settings screen.
            assertEquals(16, fragment.listView.adapter!!.itemCount)
            assertEquals(ctx.getString(R.string.homepage), fragment.pref(R.string.pref_homepage).title)
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
            if (up) shadowOf(activity).clickMenuItem(android.R.id.home) else activity.onBackPressed()
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun homepageKeepsWebAddressRefusesOtherAndHomeLoadsIt() {
        val home = open().pref(R.string.pref_homepage)
        // Text that is not a web address is refused with a toast, and the default homepage stays.
        edit(home, "not a url")
        assertTrue(ShadowToast.showedToast("Invalid URL"))
        assertEquals("https://duckduckgo.com", settings.homepage)
        edit(home, "https://example.org/")
        assertEquals("https://example.org/", settings.homepage)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = main.findViewById<WebView>(R.id.webView)
        // Loading a blank page first means the last loaded URL can only be the homepage if the
        // home button loaded it.
        web.loadUrl("about:blank")
        main.findViewById<android.view.View>(R.id.home).performClick()
        assertEquals("https://example.org/", shadowOf(web).lastLoadedUrl)
    }

    /**
     * Answers every query with one row whose MIME type marks a directory and whose flags allow
     * creating children, with all other columns null, so any tree the picker returns looks like a
     * writable folder. It needs a projection, since a null one fails.
     */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { addRow(p!!.map { when (it) {
                Document.COLUMN_MIME_TYPE -> Document.MIME_TYPE_DIR
                Document.COLUMN_FLAGS -> Document.FLAG_DIR_SUPPORTS_CREATE
                else -> null } }) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun downloadFolderFromPickerIsStoredAndShown() {
        // Adds a mounted, primary, emulated volume with id primary, rooted at external storage, so
        // document id primary:Movies resolves to the Movies folder under that root.
        shadowOf(ctx.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
            Environment.getExternalStorageDirectory(), "", UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).setIsEmulated(true).build())
        val fragment = open()
        val folder = fragment.pref(R.string.pref_download_folder)
        // Before a folder is chosen, the summary ends with Not set.
        assertTrue(folder.summary!!.endsWith("Current: Not set"))
        folder.performClick()
        val activity = fragment.requireActivity()
        // The click launches the system folder picker for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.action)
        Robolectric.setupContentProvider(Docs::class.java, "com.android.externalstorage.documents")
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Movies")
        // Hands back the tree URI as the picker would. The fragment turns it into a file path,
        // stores it and updates the summary.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(tree))
        idle()
        val path = File(Environment.getExternalStorageDirectory(), "Movies").path
        assertEquals(path, settings.downloadFolder)
        assertTrue(folder.summary!!.endsWith("Current: $path"))
    }

    @Test
    fun languageAndThemeStoredAndScreenRecreatedInThem() {
        // Keeps the controller: recreating the activity swaps the instance it returns, which is
        // how the test sees the screen rebuilt.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val first = controller.get()
        // Choosing Spanish recreates the screen with es as its first locale.
        choose(frag(first).pref(R.string.pref_language), "es")
        val second = controller.get()
        assertTrue(second !== first)
        assertEquals("es", second.resources.configuration.locales[0].language)
        // Theme value 2 gives MODE_NIGHT_YES and another recreation.
        choose(frag(second).pref(R.string.pref_theme), "2")
        assertTrue(controller.get() !== second)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, controller.get().delegate.localNightMode)
        // A ProActivity started afterwards picks up both choices, so they apply beyond this
        // screen.
        val pro = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        assertEquals("es", pro.resources.configuration.locales[0].language)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, pro.delegate.localNightMode)
    }

    @Implements(WebSettings::class)
    class Darkening : ShadowWebSettings() {
        /**
         * Records the last value passed to setAlgorithmicDarkeningAllowed in a static flag, which
         * is read after MainActivity starts. It is installed only for the test that lists it in
         * Config.
         */
        @Implementation fun setAlgorithmicDarkeningAllowed(allow: Boolean) { darkened = allow }
        companion object { var darkened = false }
    }

    @Test
    @Config(shadows = [Darkening::class])
    fun darkenAndNetworkTypeReadWhereUsed() {
        val f = open()
        // Clicking the darken switch turns it on, and network value 1 maps to Wi-Fi only in a
        // newly built fetch.
        f.pref(R.string.pref_darken_web).performClick()
        choose(f.pref(R.string.pref_network_type), "1")
        assertTrue(settings.darkenWebpages())
        assertEquals(NetworkType.WIFI_ONLY, fetchField("networkType"))
        // Starting MainActivity applies the stored darkening to its WebView settings.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Darkening.darkened)
    }

    @Test
    fun downloadEngineChecksOnlyWithConnection() {
        val engine = open().pref(R.string.pref_download_engine)
        // A check shows Checking… until the result replaces it with the version, today's check
        // date and Updated: Never.
        engine.performClick()
        assertEquals("Checking…", engine.summary)
        waitUntil { engine.summary!!.startsWith("Version") }
        val checked = "Version: stand-in 1.0\nChecked: ${TimeUtils.getDate(System.currentTimeMillis())}\nUpdated: Never"
        assertEquals(checked, engine.summary)
        // With no active network, the check is refused with a toast and the last summary is kept.
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        engine.performClick()
        assertTrue(ShadowToast.showedToast("Check your internet connection"))
        assertEquals(checked, engine.summary)
    }

    @Test
    fun clearBrowsingDataAndResetToDefaults() {
        val f = open()
        CookieManager.getInstance().setCookie("https://example.org", "a=b")
        // Clearing removes cookies and confirms with a toast.
        f.pref(R.string.pref_clear_web_view).performClick(); idle()
        assertNull(CookieManager.getInstance().getCookie("https://example.org"))
        assertTrue(ShadowToast.showedToast("Cleared"))
        // Fills every setting the reset should clear, plus Pro, which the reset must keep.
        settings.setPro(true)
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.pref_homepage), "https://example.org")
            .putBoolean(ctx.getString(R.string.pref_darken_web), true).putString(ctx.getString(R.string.pref_concurrent), "5").commit()
        settings.setDownloadFolder("/x"); settings.setSchedule(1, 2, 3, 4)
        // After the reset, the homepage, darkening, concurrent limit, folder and schedule are back
        // to their defaults, while Pro stays active.
        f.pref(R.string.pref_reset).performClick(); idle()
        assertEquals("https://duckduckgo.com", settings.homepage)
        assertFalse(settings.darkenWebpages())
        assertEquals(1, settings.concurrentLimit)
        assertNull(settings.downloadFolder)
        assertEquals("00:00", settings.startingTime)
        assertTrue(settings.isProActive)
    }

    @Test
    fun proSettingsShowUpgradeNoticeWithoutPro() {
        val f = open()
        // Without Pro, each Pro-only setting shows an upgrade dialog naming its feature, and OK
        // opens ProActivity.
        for ((key, feature) in listOf(R.string.pref_turbo_mode to R.string.neon_turbo_mode,
                R.string.pref_concurrent to R.string.unlimited_concurrent_downloads, R.string.pref_scheduler to R.string.download_scheduler)) {
            f.pref(key).performClick(); idle()
            assertEquals("Upgrade to Neon Pro for " + ctx.getString(feature), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog().getButton(BUTTON_POSITIVE).performClick(); idle()
            assertEquals(ProActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
        }
        // None of the three settings took effect. Turbo is off, fetch keeps a 2,000 ms progress
        // interval, the limit stays 1, and no scheduler dialog was added.
        assertFalse((f.pref(R.string.pref_turbo_mode) as SwitchPreferenceCompat).isChecked)
        assertEquals(2000L, fetchField("progressInterval"))
        assertEquals(1, settings.concurrentLimit)
        assertTrue(f.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun proTurboAndConcurrentEditor() {
        settings.setPro(true)
        val f = open()
        // With Pro, a new fetch reports progress every 300 ms instead of 2,000.
        assertEquals(300L, fetchField("progressInterval"))
        val concurrent = f.pref(R.string.pref_concurrent)
        // Empty, zero and non-numeric limits are each refused with a toast, leaving the stored
        // limit at 1.
        for (bad in listOf("", "0", "two")) {
            ShadowToast.reset()
            edit(concurrent, bad)
            assertTrue(ShadowToast.showedToast("Invalid number"))
        }
        assertEquals(1, settings.concurrentLimit)
        // A valid limit is saved with a restart notice and reaches the next fetch built.
        edit(concurrent, "3")
        assertTrue(ShadowToast.showedToast("Restart the app to apply changes"))
        assertEquals(3, fetchField("concurrentLimit"))
    }

    @Test
    fun proSchedulerShowsMovesSavesOnOkKeepsOnCancel() {
        settings.setPro(true)
        val f = open()
        val label = { id: Int -> dialog().findViewById<TextView>(id)!!.text.toString() }
        // Step 0 confirms the defaults, step 1 moves and confirms, and step 2 moves and cancels.
        // Each click adds one SchedulerDialog as the only child fragment.
        for (step in 0..2) {
            f.pref(R.string.pref_scheduler).performClick(); idle()
            assertTrue(f.childFragmentManager.fragments.single() is SchedulerDialog)
            if (step == 0) {
                assertEquals("Start at " + TimeUtils.getFormattedTime(0, 0), label(R.id.start))
                assertEquals("Stop at " + TimeUtils.getFormattedTime(8, 0), label(R.id.stop))
            } else {
                // The picker's listener is fetched by reflection and called with the new times, as
                // a drag would call it, so the labels update.
                val picker = dialog().findViewById<TimeRangePicker>(R.id.picker)!!
                val moved = picker.field("onTimeChangeListener") as TimeRangePicker.OnTimeChangeListener
                picker.startTimeMinutes = 90; moved.onStartTimeChange(picker.startTime)
                // A start of 90 minutes reads 1:30. The end, (6 + step) × 60, is 420 (7:00) in
                // step 1 and 480 (8:00) in step 2.
                picker.endTimeMinutes = (6 + step) * 60; moved.onEndTimeChange(picker.endTime)
                assertEquals("Start at " + TimeUtils.getFormattedTime(1, 30), label(R.id.start))
                assertEquals("Stop at " + TimeUtils.getFormattedTime(6 + step, 0), label(R.id.stop))
            }
            dialog().getButton(if (step < 2) BUTTON_POSITIVE else BUTTON_NEGATIVE).performClick(); idle()
            // OK saves 01:30 07:00 in step 1. Cancel in step 2 leaves that value in place, so 8:00
            // is never stored.
            assertEquals(if (step == 0) "00:00 08:00" else "01:30 07:00", settings.startingTime + " " + settings.stoppingTime)
        }
    }
}
