/*
 * Shows finished downloads as a two-column grid and runs the per-item menu actions on them. The
 * view model's download list is observed and filtered to COMPLETE or MOVED items before it reaches
 * the adapter, whose tap and menu callbacks lead into playVideo and determineAction. A menu action
 * first records its item in the downloadItem field, which move and delete then read. Any change to
 * an item is saved through the view model, which emits a new list to the observer and so refreshes
 * the grid. The storage helper's state is saved and restored with the fragment's instance state,
 * so a pending folder pick survives recreation.
 */
package com.galvifen.neonvideodownloader.library

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.anggrayudi.storage.SimpleStorageHelper
import com.anggrayudi.storage.callback.FileCallback
import com.anggrayudi.storage.file.CreateMode
import com.anggrayudi.storage.file.DocumentFileCompat
import com.anggrayudi.storage.file.DocumentFileType
import com.anggrayudi.storage.file.getAbsolutePath
import com.anggrayudi.storage.file.moveFileToDownloadMedia
import com.anggrayudi.storage.media.FileDescription
import com.anggrayudi.storage.media.MediaFile
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.database.DownloadsViewModel
import com.galvifen.neonvideodownloader.databinding.FragmentLibraryBinding
import com.galvifen.neonvideodownloader.downloads.Status
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.galvifen.neonvideodownloader.utils.UiUtils

import java.io.File

class LibraryFragment : Fragment(R.layout.fragment_library) {


    private lateinit var libraryAdapter: LibraryAdapter
    lateinit var downloadsViewModel: DownloadsViewModel
    lateinit var binding: FragmentLibraryBinding
    private lateinit var settings: SettingsManager
    /**
     * Item of the last menu action; delete reads it when the user confirms, not when the dialog
     * opens.
     */
    var downloadItem: DownloadItem? = null

    //Download folder access
    private val folderReqCode = 509
    /**
     * Built with the fragment itself; its state is carried across recreation by
     * onSaveInstanceState and onViewStateRestored below.
     */
    private val storageHelper = SimpleStorageHelper(this)

    companion object {
        const val TAG = "LibraryFragment"

        @JvmStatic
        fun newInstance(): LibraryFragment {
            val fragment = LibraryFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view already inflated from the layout id given to the constructor; init
        // needs binding set first.
        binding = FragmentLibraryBinding.bind(view)

        init()
    }

    //Initialize van applicatie
    private fun init() {
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        settings = SettingsManager(requireContext())

        //downloadsViewModel
        downloadsViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application),
        )[DownloadsViewModel::class.java]

        //Recyclerview
        val recyclerView = binding.recyclerView
        // A tap on a video plays its stored URI; a menu click passes the menu id and the item on
        // to determineAction.
        libraryAdapter = LibraryAdapter().apply {
            setOnVideoClickListener { uri ->
                playVideo(uri)
            }
            setOnMenuClickListener { menuId, item ->
                determineAction(menuId, item)
            }
        }
        recyclerView.run {
            layoutManager = GridLayoutManager(activity, 2)
            addItemDecoration(GridSpacingDecoration(2, 20))
            // Fixed size lets the grid skip re-measuring when items change, and with change
            // animations off an updated item redraws in place instead of cross-fading.
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = libraryAdapter
        }

        //RecyclerView adapter observer
        downloadsViewModel.allDownloads.observe(viewLifecycleOwner) { downloadItems ->
            val items = downloadItems.filter { it.status == Status.COMPLETE || it.status == Status.MOVED }
            // Only COMPLETE and MOVED items pass, so an item set to REMOVED drops out of the grid
            // on the next emission; the empty-state layout shows when none are left.
            if (items.isNotEmpty()) binding.noContentLayout.visibility = View.GONE
            else binding.noContentLayout.visibility = View.VISIBLE

            libraryAdapter.submitList(items)
        }
    }



    //Determine which action is needed
    private fun determineAction(menuId: Int, downloadItem: DownloadItem) {
        // Stored before the branch so that move and delete, which read the field, act on this
        // item.
        this.downloadItem = downloadItem
        when (menuId) {
            R.id.menu_play -> {
                playVideo(downloadItem.fileLocation!!)
            }

            R.id.menu_website -> {
               (requireActivity() as MainActivity).openUrl(downloadItem.url)
            }

            R.id.menu_move -> {
                move()
            }

            R.id.menu_delete -> {
                delete()
            }

            R.id.menu_remove -> {
                // Removal only changes the status: the file stays on disk and the row stays in the
                // database, while the observer's filter hides it.
                downloadItem.status = Status.REMOVED
                downloadsViewModel.update(downloadItem)

                Snackbar.make(binding.root, getString(R.string.removed), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    //Start the mini player
    private fun playVideo(uri: String) {
            // Shown as a dialog in the child fragment manager with the URI under EXTRA_VIDEO_URI;
            // no seek position is passed.
            val newFragment = DialogMiniPlayer()

            val args = Bundle()
            args.putString(Constants.EXTRA_VIDEO_URI, uri)
            newFragment.arguments = args

            newFragment.show(childFragmentManager, null)
    }

    //Move file to the Downloads->App folder, and update it
    private fun move() {
        // The item is kept here, since another menu action may replace the field before the move ends.
        val downloadItem = downloadItem
        // Runs on its own thread so the file move does not block the main thread.
        Thread {
            //Get file info
            val file = DocumentFileCompat.fromFile(requireContext(), File(downloadItem?.fileLocation!!), DocumentFileType.FILE)

            //Move (or try) to download folder
            file?.let {
                // The FileDescription names the target after the item's title and puts it in a
                // subfolder named after the app; CREATE_NEW is why the stored path is rebuilt from
                // the result's name.
                it.moveFileToDownloadMedia(requireContext(),
                    FileDescription(downloadItem?.title!!, getString(R.string.app_name)),
                    object : FileCallback() {
                        override fun onReport(report: Report) {
                            super.onReport(report)
                            // Progress is only logged; nothing is shown to the user.
                            Log.d(TAG, "MOVING_PROGRESS: ${report.progress}")
                        }

                        override fun onCompleted(result: Any) {
                            super.onCompleted(result)
                            // Rebuilt from the folder of the FileDescription and the name the moved
                            // file got, so the stored location points at it, e.g. title "clip.mp4"
                            // gives "<public Downloads dir>/<app name>/clip.mp4", or "clip (1).mp4"
                            // when that name was taken.
                            val path = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath}" +
                                    "/${getString(R.string.app_name)}" +
                                    "/${(result as? MediaFile)?.name ?: (result as DocumentFile).name}"

                            //Change video status
                            downloadItem?.status = Status.MOVED
                            downloadItem?.fileLocation = path
                            // Saving makes the observer emit again, and since MOVED still passes
                            // its filter, the item stays in the grid with its new location.
                            downloadsViewModel.update(downloadItem)

                            Snackbar.make(binding.root, getString(R.string.moved), Snackbar.LENGTH_SHORT).show()
                        }

                        override fun onFailed(errorCode: ErrorCode) {
                            super.onFailed(errorCode)
                            // Shows the error code's name; the item's status and location stay
                            // unchanged.
                            UiUtils.showFailedToast(requireContext(), errorCode.name)
                        }
                    },
                    CreateMode.CREATE_NEW
                )
            }

        }.start()
    }

    //Delete the the video from device and local database
    private fun delete() {
        // Nothing is deleted until the user confirms.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.confirm))
            .setMessage(getString(R.string.delete_video_description))
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                val file: DocumentFile? = DocumentFileCompat.fromFile(requireContext(), File(downloadItem?.fileLocation!!), DocumentFileType.FILE)
                // A null DocumentFile counts as a failed delete.
                val deleted = file?.delete() ?: false
                // Only the toast depends on the result; the row below is removed either way, so
                // the item leaves the library even when the file is still there.
                if (deleted) Toast.makeText(requireContext(), getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                else Toast.makeText(requireContext(), getString(R.string.failed), Toast.LENGTH_SHORT).show()

                //Delete data from database
                downloadsViewModel.delete(downloadItem)
            }
            .setNegativeButton(getString(R.string.no), null)
            .show()
    }

    //Check storage access/permission
    private fun hasStorageAccess(): Boolean {
        // Returns true at once when a download folder is saved; otherwise it opens the system
        // folder picker and returns false, and the chosen folder is stored later through the
        // callback.
        return if (settings.downloadFolder == null) {

            storageHelper.onFolderSelected = { requestCode, folder ->
                if (requestCode == folderReqCode) {
                    val path = folder.getAbsolutePath(requireContext())
                    // Saved as an absolute path string.
                    settings.downloadFolder = path
                }
            }

            storageHelper.openFolderPicker(
                folderReqCode,
                null
            )

            false
        } else {
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        storageHelper.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores only when there is saved state, which is the case after the fragment is
        // recreated.
        savedInstanceState?.let {
            storageHelper.onRestoreInstanceState(it)
        }
    }

    //Open video with an external player
    private fun openWith(downloadItem: DownloadItem) {
        // Hands the file to any app that handles video; the read grant lets that app open the URI,
        // and NEW_TASK starts it in its own task.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setDataAndType(Uri.parse(downloadItem.fileLocation), "video/*")
        startActivity(intent)
    }
}
