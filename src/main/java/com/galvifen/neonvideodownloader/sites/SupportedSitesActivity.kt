/*
 * Shows a scrolling list of the supported sites from the supported_sites string-array resource.
 * onCreate sets the bound view as content before init runs, since init reaches the RecyclerView
 * through that binding and gives it a linear layout and a TextAdapter.
 */
package com.galvifen.neonvideodownloader.sites

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.utils.MDUtil
import com.galvifen.neonvideodownloader.BaseActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.databinding.ActivitySupportedSitesBinding

class SupportedSitesActivity : BaseActivity() {

    private lateinit var binding: ActivitySupportedSitesBinding
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportedSitesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        context = this
        val adapter = TextAdapter()
        binding.recyclerView.apply {
            // Item changes won't resize the RecyclerView itself, so it can skip re-measuring on
            // updates.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }
        // MDUtil's getStringArray extension reads the resource array, and toList turns it into the
        // List that submitList takes.
        adapter.submitList(with(MDUtil) { context.getStringArray(R.array.supported_sites) }.toList())
    }
}
