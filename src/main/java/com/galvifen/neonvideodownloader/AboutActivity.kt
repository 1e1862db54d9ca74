/*
 * Shows the about screen for the app. onCreate inflates the view binding, sets it as the content
 * view, stores the activity as a context and then calls init. init wires the buttons either to
 * open web pages through a view intent or to launch the open-source licenses list.
 */
package com.galvifen.neonvideodownloader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.galvifen.neonvideodownloader.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity() {

    private lateinit var binding: ActivityAboutBinding
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAboutBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        context = this
        init()
    }

    private fun init() {
        // The store listing URL is built from this app's own package name, so it matches whatever
        // package the installed build has.
        binding.rate.setOnClickListener { openLink("https://play.google.com/store/apps/details?id=$packageName") }
        binding.more.setOnClickListener { openLink("https://play.google.com/store/apps/developer?id=Sample+Studio") }
        binding.licenses.setOnClickListener { startActivity(Intent(context, OssLicensesMenuActivity::class.java)) }
        binding.privacy.setOnClickListener { openLink(getString(R.string.privacy_url)) }
        binding.terms.setOnClickListener { openLink(getString(R.string.terms_url)) }
        binding.changelog.setOnClickListener {  }
    }

    private fun openLink(url: String) {
        // The parsed URL goes to whichever installed app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
