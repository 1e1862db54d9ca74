/*
 * Shows the list of downloads and keeps the stored download rows in step with the Fetch download
 * engine. Row buttons and the actions dialog call Fetch directly. Fetch then reports each change
 * back through the listener methods, and most of them go through update, which copies status,
 * progress and file location onto the matching DownloadItem and saves it through the view model.
 * The list is redrawn only from the view model's observed data, so Fetch events reach the screen
 * by way of the database. The listener is added in init and removed in onDestroyView, so it lives
 * only as long as the view.
 */
package com.galvifen.neonvideodownloader.downloads

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.database.DownloadsViewModel
import com.galvifen.neonvideodownloader.databinding.FragmentDownloadsBinding
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock

class DownloadsFragment : Fragment(R.layout.fragment_downloads), FetchListener {

    private lateinit var binding: FragmentDownloadsBinding

    private lateinit var downloadManager: DownloadManager
    private lateinit var fetch: Fetch

    private lateinit var downloadsViewModel: DownloadsViewModel

    private lateinit var downloadsAdapter: DownloadsAdapter

    companion object {
        const val TAG = "DownloadsFragment"

        @JvmStatic
        fun newInstance() = DownloadsFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentDownloadsBinding.bind(view)

        init()
    }

    private fun init() {
        downloadsAdapter = DownloadsAdapter()
        downloadsAdapter.apply {
            // The adapter only hands back queue ids or items, and these lambdas pass them on to
            // Fetch. The visible result arrives later, through the listener callbacks.
            pauseListener = { queueId -> pause(queueId) }
            resumeListener = { queueId -> resume(queueId) }
            retryListener = { queueId -> retry(queueId) }
            removeListener = { downloadItem -> remove(downloadItem) }
            itemClickListener = { downloadItem -> showActionsDialog(downloadItem) }
        }

        downloadManager = DownloadManager(requireContext())
        fetch = downloadManager.fetch
        // This fragment is the listener for every Fetch event while its view exists. All of them
        // except onDownloadBlockUpdated funnel into update.
        fetch.addListener(this)

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = downloadsAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // The factory passes the application to the view model, and keying it to this fragment
        // keeps the same instance across configuration changes.
        downloadsViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
            DownloadsViewModel::class.java)

        downloadsViewModel.allDownloads.observe(viewLifecycleOwner, {
            // Removed downloads stay in the database but are not listed
            val list = mutableListOf<DownloadItem>()
            for (downloadItem in it) {
                if (downloadItem.status != Status.REMOVED) {
                    list.add(downloadItem)
                }
            }

            // Example: if all three stored rows are REMOVED, the filtered list is empty, so the
            // empty-state layout shows even though the database still holds rows.
            if (list.isEmpty()) {
                binding.noContentLayout.visibility = View.VISIBLE
            } else {
                binding.noContentLayout.visibility = View.GONE
            }

            downloadsAdapter.submitList(list)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, each new view would add one more listener, and the old listeners would
        // still call update, whose requireActivity throws once the fragment is detached.
        fetch.removeListener(this)
    }

    /**
     * A Fetch status with no case here, such as cancelled or deleted, leaves the item's status
     * unchanged, but the item is still saved. Only DOWNLOADING refreshes progress, so a paused row
     * keeps its last percentage and text.
     */
    private fun update(download: Download) {
        // Rows are matched by Fetch's identifier for the download, so each DownloadItem must
        // already be stored under that id.
        val downloadItem: DownloadItem = downloadsViewModel.getDownloadById(download.identifier)

        when (download.status) {
            com.tonyodev.fetch2.Status.QUEUED -> {
                downloadItem.status = Status.QUEUED
            }
            com.tonyodev.fetch2.Status.DOWNLOADING -> {
                downloadItem.progress = download.progress
                downloadItem.progressText = DownloadManager.getProgressText(download, requireActivity())
                downloadItem.status = Status.DOWNLOADING
            }
            com.tonyodev.fetch2.Status.PAUSED -> {
                downloadItem.status = Status.PAUSED
            }
            com.tonyodev.fetch2.Status.COMPLETED -> {
                // The file path is recorded only on completion, taken from where Fetch wrote the
                // file.
                downloadItem.fileLocation = download.file
                downloadItem.status = Status.COMPLETE
            }
            com.tonyodev.fetch2.Status.FAILED -> {
                downloadItem.status = Status.ERROR
            }
            com.tonyodev.fetch2.Status.REMOVED -> {
                downloadItem.status = Status.REMOVED
            }
            else -> {}
        }

        downloadsViewModel.update(downloadItem)
    }

    private fun showActionsDialog(downloadItem: DownloadItem) {
        val downloadActionsDialog = DownloadActionsDialog()
        downloadActionsDialog.apply {
            setWebsiteListener {
                openWebsite(downloadItem.url!!)
            }
            setRemoveListener {
                remove(downloadItem)
            }
            setDeleteListener {
                delete(downloadItem.queueId)
            }
        }
        downloadActionsDialog.show(childFragmentManager, null)
    }

    private fun pause(queueId: Int) {
        fetch.pause(queueId)
    }

    private fun resume(queueId: Int) {
        fetch.resume(queueId)
    }

    private fun retry(queueId: Int) {
        fetch.retry(queueId)
    }

    /**
     * The row is marked REMOVED at once rather than waiting for onRemoved, so the observer hides
     * it right away while the row stays in the database.
     */
    private fun remove(downloadItem: DownloadItem) {
        fetch.remove(downloadItem.queueId)
        downloadItem.status = Status.REMOVED
        downloadsViewModel.update(downloadItem)
    }

    /**
     * Unlike remove, nothing is written to the database here; the row goes away only when Fetch
     * calls onDeleted.
     */
    private fun delete(queueId: Int) {
        fetch.delete(queueId)
    }

    private fun openWebsite(url: String) {
        (requireActivity() as MainActivity).openUrl(url)
    }

    override fun onAdded(download: Download) {
        update(download)
    }

    override fun onCancelled(download: Download) {
        update(download)
    }

    override fun onCompleted(download: Download) {
        update(download)
    }

    /**
     * update runs while the row still exists, and then the row is dropped from the database, so a
     * deleted download leaves no record, unlike a removed one.
     */
    override fun onDeleted(download: Download) {
        update(download)

        val downloadItem: DownloadItem = downloadsViewModel.getDownloadById(download.identifier)
        downloadsViewModel.delete(downloadItem)
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        update(download)
        // The message shows the Fetch Error constant's name, and the row has already been saved as
        // ERROR by update.
        Toast.makeText(context, "Error: ${error.name}", Toast.LENGTH_LONG).show()
    }

    override fun onPaused(download: Download) {
        update(download)
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        update(download)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        update(download)
    }

    override fun onRemoved(download: Download) {
        update(download)
    }

    override fun onResumed(download: Download) {
        update(download)
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        update(download)
    }

    override fun onWaitingNetwork(download: Download) {
        update(download)
    }
}
