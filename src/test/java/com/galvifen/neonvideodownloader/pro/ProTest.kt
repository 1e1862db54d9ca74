/*
 * Checks ProActivity's purchase flow under Robolectric, where the billing library finds no store
 * to talk to. Each plan button and the restore button must end in a failure toast. Purchase or
 * restore callbacks that report nothing owned must turn Pro off. Private fields are reached by
 * reflection, upgradeHelper on the activity and billingProcessor inside it, so renaming either
 * field breaks these tests.
 */
package com.galvifen.neonvideodownloader.pro

import android.os.Looper
import android.widget.TextView
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProTest {
    /**
     * Runs main-looper tasks due within the given number of seconds of simulated time; with 0,
     * only the tasks due now run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun pro() = Robolectric.buildActivity(ProActivity::class.java).setup().get()
    /**
     * Reads a private field declared on the object's own class, not on a superclass, and fails
     * when the field is null.
     */
    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
    private fun helper(pro: ProActivity) = pro.field("upgradeHelper") as UpgradeHelper

    @Test
    fun plansAndRestoreAskBillingWhichAnswersUnpaid() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_drawer).menu.performIdentifierAction(R.id.dm_pro, 0)
        val pro = Robolectric.buildActivity(ProActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val billing = helper(pro).field("billingProcessor")
        for (button in listOf(R.id.buyMonthly, R.id.buyYearly, R.id.buyLifetime)) {
            ShadowToast.reset()
            // The wait is read before each click, and the click doubles it, capped at 900,000 ms.
            // So 1,000 becomes 2,000, and 600,000 becomes 900,000.
            val wait = billing.field("reconnectMilliseconds") as Long
            pro.findViewById<TextView>(button).performClick()
            // the library finds Google Play absent and schedules its next connection attempt
            assertEquals(minOf(wait * 2, 900000L), billing.field("reconnectMilliseconds"))
            // Sixty simulated seconds let delayed work run, so the failure toast has appeared.
            idle(60)
            assertTrue(ShadowToast.showedToast("Failed. Please try again"))
        }
        pro.findViewById<TextView>(R.id.restore).performClick()
        idle()
        assertTrue(ShadowToast.showedToast("Failed. Please try again\nNo purchases found"))
        idle(60)
        // Nothing owned was found, so no activity is started and Pro stays off.
        assertNull(shadowOf(pro).nextStartedActivity)
        assertFalse(SettingsManager(pro).isProActive)
    }

    @Test
    fun reportedPurchaseOrRestoreNotOwnedKeepsProOff() {
        val pro = pro()
        // Pro is switched on first so the checks show the callbacks turning it off. A lifetime
        // purchase reported with null details counts as not owned.
        SettingsManager(pro).setPro(true)
        helper(pro).onProductPurchased(LIFETIME_SKU, null)
        assertFalse(SettingsManager(pro).isProActive)
        SettingsManager(pro).setPro(true)
        helper(pro).onPurchaseHistoryRestored()
        idle()
        assertFalse(SettingsManager(pro).isProActive)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
