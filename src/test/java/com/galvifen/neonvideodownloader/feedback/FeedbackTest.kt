/*
 * Checks MainActivity's drawer and startup features under Robolectric: bug reports stored through
 * Firestore, the date-dependent update prompt, and the About, licences and supported-sites
 * screens. Each test points the system property firestore.dir at a fresh temporary directory,
 * which the Firestore in these tests uses for storage, as the report files under dir show. The old
 * value is put back afterwards. launch() fixes today's date while the activity is set up. start()
 * moves the main looper past the update check's 3 s delay and asserts no dialog appeared before
 * it, so any later dialog comes from that check or from the test's own actions.
 */
package com.galvifen.neonvideodownloader.feedback

import android.app.ProgressDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galvifen.neonvideodownloader.AboutActivity
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.galvifen.neonvideodownloader.sites.SupportedSitesActivity
import com.galvifen.neonvideodownloader.updates.Update
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * A fresh directory for each test, since JUnit builds one instance per test method.
     */
    private val dir = Files.createTempDirectory("firestore").toFile()
    /**
     * Captured at construction, before setUp changes it, so tearDown can restore the old value or
     * clear it.
     */
    private val saved = System.getProperty("firestore.dir")
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        System.setProperty("firestore.dir", dir.path)
        SettingsManager(RuntimeEnvironment.getApplication()).setNoticeShown()
    }

    @After
    fun tearDown() {
        if (saved == null) System.clearProperty("firestore.dir") else System.setProperty("firestore.dir", saved)
        dir.deleteRecursively()
    }

    /** Sets MainActivity up on the given day of the month. */
    private fun launch(day: Int): ActivityController<MainActivity> {
        // Clears dialogs from earlier launches, so getLatestDialog only sees this one.
        ShadowDialog.reset()
        val date = LocalDate.of(2026, 1, day)
        // CALLS_REAL_METHODS keeps every LocalDate method real except now(). The static mock
        // closes when use ends, so only code run during setup() sees the fixed date.
        return Mockito.mockStatic(LocalDate::class.java, Mockito.CALLS_REAL_METHODS).use {
            it.`when`<LocalDate> { LocalDate.now() }.thenReturn(date)
            Robolectric.buildActivity(MainActivity::class.java).setup()
        }
    }

    /** Starts MainActivity on the given day of the month and lets the update check's 3 s pass. */
    private fun start(day: Int = 1): MainActivity {
        val started = SystemClock.uptimeMillis()
        val activity = launch(day).get()
        // Idles until 2900 ms after the launch began, on the looper clock. If setup took 100 ms,
        // this idles 2800 ms, and the 200 ms below carries it to 3100 ms, past the 3 s mark.
        looper.idleFor(Duration.ofMillis(started + 2900 - SystemClock.uptimeMillis()))
        assertNull(ShadowDialog.getLatestDialog())
        looper.idleFor(Duration.ofMillis(200))
        return activity
    }

    private fun drawer(activity: MainActivity, id: Int): Intent? {
        activity.findViewById<NavigationView>(R.id.nav_drawer).menu.performIdentifierAction(id, 0)
        looper.idle()
        // Null when the menu item started no activity.
        return shadowOf(activity).nextStartedActivity
    }

    private fun AlertDialog.field(id: Int) = findViewById<TextInputLayout>(id)!!

    private fun sendReport(details: String): AlertDialog {
        drawer(start(), R.id.dm_report)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The padded email is trimmed before storage, as the stored Report below shows.
        dialog.field(R.id.email).editText!!.setText(" a@b.c ")
        dialog.field(R.id.error).editText!!.setText("trace")
        dialog.field(R.id.details).editText!!.setText(details)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun bugReportNeedsDetailsThenStoresReportAndThanks() {
        val dialog = sendReport("")
        assertEquals("Required", dialog.field(R.id.details).error)
        assertTrue(dialog.isShowing)
        // Nothing is stored while details are missing.
        assertFalse(File(dir, "reports").exists())

        // The trailing space is trimmed as well.
        dialog.field(R.id.details).editText!!.setText("It crashed ")
        dialog.getButton(BUTTON_POSITIVE).performClick()
        // A progress dialog covers the store and goes once the looper runs the write's completion.
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(loading.isShowing)
        looper.idle()
        assertFalse(loading.isShowing)
        assertFalse(dialog.isShowing)
        assertTrue(ShadowToast.showedToast(dialog.context.getString(R.string.ty_for_feedback)))

        // Reports are files named <id>.properties under reports, so the single file gives the
        // document id to read back.
        val id = File(dir, "reports").list()!!.single().removeSuffix(".properties")
        var report: Report? = null
        FirebaseFirestore.getInstance().collection("reports").document(id).get()
            .addOnSuccessListener { report = it.toObject(Report::class.java) }
        looper.idle()
        assertEquals(Report("a@b.c", "It crashed", "trace"), report)
    }

    @Test
    fun failedStoreShowsFailureAndKeepsDialogWithText() {
        // Pointing storage at a plain file makes creating the reports directory fail.
        System.setProperty("firestore.dir", File(dir, "file").apply { writeText("") }.path)
        val dialog = sendReport("It crashed")
        looper.idle()
        assertTrue(ShadowToast.showedToast("Failed.\nCannot create " + File(dir, "file/reports")))
        // The progress dialog is hidden, but the report dialog stays with its text for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(dialog.isShowing)
        assertEquals("It crashed", dialog.field(R.id.details).editText!!.text.toString())
    }

    private fun writeUpdate(mandatory: Boolean) {
        FirebaseFirestore.getInstance().collection("updates").document("update")
            .set(Update(19, mandatory, "https://example.org/app"))
        looper.idle()
    }

    private fun pressOnUpdateDialog(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The update dialog can't be dismissed by back or by touches outside it; only its buttons
        // close it.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(button).performClick()
        looper.idle()
    }

    @Test
    fun mandatoryUpdateOnDayFiveOpensUrlAndCloses() {
        writeUpdate(true)
        val activity = start(5)
        pressOnUpdateDialog(BUTTON_POSITIVE)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/app", intent.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateDialogOnlyForNewerVersionOnDaysDivisibleByFive() {
        start(10) // the stored version, 18
        // No update document exists yet, so nothing shows even on a day divisible by 5.
        assertNull(ShadowDialog.getLatestDialog())
        writeUpdate(false)
        // 31 is not a multiple of 5, so there is no prompt despite the newer version.
        start(31)
        assertNull(ShadowDialog.getLatestDialog())

        val optional = start(25)
        // Declining an optional update keeps the activity and opens nothing.
        pressOnUpdateDialog(BUTTON_NEGATIVE)
        assertFalse(optional.isFinishing)
        assertNull(shadowOf(optional).nextStartedActivity)

        writeUpdate(true)
        val mandatory = start(30)
        // Declining a mandatory update closes the activity.
        pressOnUpdateDialog(BUTTON_NEGATIVE)
        assertTrue(mandatory.isFinishing)
    }

    @Test
    fun updateCheckShowsNothingOnceTheActivityIsGone() {
        writeUpdate(false)
        // The activity is gone before the 3 s delay ends, so the check must not show its dialog.
        launch(5).pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(4))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aboutOpensStorePagesPolicyTermsAndLicences() {
        // The drawer's About entry returns the intent used to start AboutActivity.
        val about = Robolectric.buildActivity(AboutActivity::class.java, drawer(start(), R.id.dm_about)).setup().get()
        fun open(id: Int): Intent {
            about.findViewById<View>(id).performClick()
            return shadowOf(about).nextStartedActivity
        }
        assertEquals(
            listOf("https://play.google.com/store/apps/details?id=${about.packageName}",
                "https://play.google.com/store/apps/developer?id=Sample+Studio",
                about.getString(R.string.privacy_url), about.getString(R.string.terms_url)),
            listOf(R.id.rate, R.id.more, R.id.privacy, R.id.terms).map {
                // Each of rate, more, privacy and terms opens a VIEW intent; rate points at this
                // package's store page.
                open(it).also { i -> assertEquals(Intent.ACTION_VIEW, i.action) }.dataString
            })

        val intent = open(R.id.licenses)
        assertEquals(OssLicensesMenuActivity::class.java.name, intent.component!!.className)
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, intent).setup().get()
        val list = licences.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The licences screen lists 13 entries, the first AndroidX and the last Kotlin; tapping
        // the fourth shows its licence text in a dialog.
        assertEquals(13, list.count)
        assertEquals("AndroidX", list.getItemAtPosition(0))
        assertEquals("Kotlin", list.getItemAtPosition(12))
        list.performItemClick(null, 3, 3)
        assertEquals("Simplified BSD License, https://opensource.org/licenses/BSD-2-Clause (some parts: " +
            "Apache License, Version 2.0, https://www.apache.org/licenses/LICENSE-2.0)",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun supportedSitesListsTheArray() {
        val intent = drawer(start(), R.id.dm_sites)
        val sites = Robolectric.buildActivity(SupportedSitesActivity::class.java, intent).setup().get()
        val names = sites.resources.getStringArray(R.array.supported_sites)
        val list = sites.findViewById<RecyclerView>(R.id.recyclerView)
        // The list has one row per entry of the supported_sites array, starting with the first.
        assertEquals(names.size, list.adapter!!.itemCount)
        assertEquals(names[0], (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
    }
}
