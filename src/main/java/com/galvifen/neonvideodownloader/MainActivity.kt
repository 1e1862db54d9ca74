/*
 * Wires the bottom navigation to showFragment and the side drawer to dialogs and other activities.
 * A link pasted in the drawer's dialog, or a URL passed to openUrl, first switches to the Explore
 * tab. It is then handed to whichever callback was last registered through the matching setter;
 * with none registered it is dropped.
 */
package com.galvifen.neonvideodownloader

import android.content.Intent
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.downloads.DownloadsFragment
import com.galvifen.neonvideodownloader.explore.DialogPasteLink
import com.galvifen.neonvideodownloader.explore.ExploreFragment
import com.galvifen.neonvideodownloader.explore.OnLinkAddedListener
import com.galvifen.neonvideodownloader.feedback.DialogBugReport
import com.galvifen.neonvideodownloader.library.LibraryFragment
import com.galvifen.neonvideodownloader.pro.ProActivity
import com.galvifen.neonvideodownloader.settings.SettingsActivity
import com.galvifen.neonvideodownloader.sites.SupportedSitesActivity
import com.galvifen.neonvideodownloader.updates.UpdateManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

/**
 * Hosts the Explore, Downloads and Library tabs. All three stay added; the bottom navigation shows
 * one and hides the others, so each keeps its state.
 */
class MainActivity : BaseActivity() {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var bottomNav: BottomNavigationView
    /**
     * Set through setWebpageRequestedListener and called by openUrl; null until then.
     */
    private var webpageRequestedListener: ((String) -> Unit)? = null
    /**
     * Set through setLinkAddedListener; the paste-link dialog's callback forwards links to it.
     */
    private var linkAddedListener: OnLinkAddedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.drawer_layout)
        bottomNav = findViewById(R.id.bottom_nav)

        // Only on a fresh start: after recreation the fragment manager restores the three
        // fragments with their tags, and adding them again would create duplicates. commitNow
        // makes them findable by tag before showFragment runs below.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.viewPager, ExploreFragment.newInstance(), Constants.BROWSER_FRAGMENT_ID)
                .add(R.id.viewPager, DownloadsFragment.newInstance(), Constants.DOWNLOADING_FRAGMENT_ID)
                .add(R.id.viewPager, LibraryFragment.newInstance(), Constants.VIDEOS_FRAGMENT_ID)
                .commitNow()
        }
        bottomNav.setOnItemSelectedListener { item ->
            showFragment(tagOf(item.itemId))
            // Returning true lets the item show as selected.
            true
        }
        // Applies the current selection once at startup, since the listener fires only on later
        // changes.
        showFragment(tagOf(bottomNav.selectedItemId))

        findViewById<NavigationView>(R.id.nav_drawer).setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.dm_paste -> DialogPasteLink().apply {
                    setLinkAddedListener { link ->
                        bottomNav.selectedItemId = R.id.bn_explore
                        linkAddedListener?.onLinkAdded(link)
                    }
                }.show(supportFragmentManager, null)
                R.id.dm_pro -> startActivity(Intent(this, ProActivity::class.java))
                R.id.dm_settings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.dm_sites -> startActivity(Intent(this, SupportedSitesActivity::class.java))
                R.id.dm_report -> DialogBugReport().show(supportFragmentManager, null)
                R.id.dm_about -> startActivity(Intent(this, AboutActivity::class.java))
            }
            // Runs for every drawer item, including ids not matched above.
            drawerLayout.closeDrawer(GravityCompat.START)
            true
        }

        // Runs on every onCreate, including each recreation.
        UpdateManager(this).checkForUpdates()
    }

    /**
     * Any id other than bn_downloads and bn_library, bn_explore included, maps to the Explore tag;
     * e.g. bn_library gives VIDEOS_FRAGMENT_ID.
     */
    private fun tagOf(itemId: Int) = when (itemId) {
        R.id.bn_downloads -> Constants.DOWNLOADING_FRAGMENT_ID
        R.id.bn_library -> Constants.VIDEOS_FRAGMENT_ID
        else -> Constants.BROWSER_FRAGMENT_ID
    }

    private fun showFragment(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        for (fragmentTag in listOf(Constants.BROWSER_FRAGMENT_ID, Constants.DOWNLOADING_FRAGMENT_ID, Constants.VIDEOS_FRAGMENT_ID)) {
            // A tag with no fragment is skipped rather than failing the transaction.
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) ?: continue
            if (fragmentTag == tag) transaction.show(fragment) else transaction.hide(fragment)
        }
        // commitNow applies the show and hide before returning rather than on a later pass.
        transaction.commitNow()
    }

    /**
     * Shows the Explore tab and loads the URL there.
     */
    fun openUrl(url: String?) {
        bottomNav.selectedItemId = R.id.bn_explore
        // A null url only switches tabs.
        url?.let { webpageRequestedListener?.invoke(it) }
    }

    fun openNavDrawer() {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    fun setWebpageRequestedListener(listener: (String) -> Unit) {
        webpageRequestedListener = listener
    }

    fun setLinkAddedListener(listener: OnLinkAddedListener) {
        linkAddedListener = listener
    }
}
