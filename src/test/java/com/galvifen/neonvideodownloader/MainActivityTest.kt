/*
 * Starts MainActivity under Robolectric and checks its first state: the browser fragment shown
 * with the address bar, the downloads fragment hidden, and three bottom tabs in explore,
 * downloads, library order. It then switches to the library tab and opens the drawer. After each
 * step it runs the main looper, so queued work and the drawer's slide finish before the
 * assertions.
 */
package com.galvifen.neonvideodownloader

import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.galvifen.neonvideodownloader.common.Constants
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnExploreWithAddressBarTabsAndDrawer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // Fragments are found by tag: !! fails the test if one was never added, while isVisible
        // tells shown from hidden.
        assertTrue(fm.findFragmentByTag(Constants.BROWSER_FRAGMENT_ID)!!.isVisible)
        assertFalse(fm.findFragmentByTag(Constants.DOWNLOADING_FRAGMENT_ID)!!.isVisible)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addressBar).visibility)

        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf(R.id.bn_explore, R.id.bn_downloads, R.id.bn_library),
            (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it).itemId })
        bottomNav.selectedItemId = R.id.bn_library
        // The fragment switch waits on the paused main looper, which runs it only when idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fm.findFragmentByTag(Constants.VIDEOS_FRAGMENT_ID)!!.isVisible)
        assertFalse(fm.findFragmentByTag(Constants.BROWSER_FRAGMENT_ID)!!.isVisible)

        activity.openNavDrawer()
        // One second of looper time lets the drawer's open animation run past its duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.computeScroll() // the slide advances as the window draws
        assertTrue(drawer.isDrawerVisible(GravityCompat.START))
    }
}
