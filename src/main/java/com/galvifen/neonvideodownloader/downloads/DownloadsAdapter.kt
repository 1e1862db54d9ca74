/*
 * Shows download items in a RecyclerView through a ListAdapter, which uses DiffCallback to decide
 * which rows to rebind when a new list is submitted. Each row's bind() reads the item's status to
 * choose whether the action button and progress text appear and which icon the button shows. It
 * also fills in the thumbnail, title, progress and status label. Taps are not handled here but
 * forwarded to listener lambdas that the owner assigns. Pause, resume and retry receive the item's
 * Fetch queueId, while remove and row clicks receive the whole item.
 */
package com.galvifen.neonvideodownloader.downloads

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.databinding.SampleDownloadingItemBinding
import java.util.Locale

class DownloadsAdapter : ListAdapter<DownloadItem, DownloadsAdapter.DownloadItemHolder>(DiffCallback()) {
    /**
     * Called with downloadItem.queueId, the Fetch id, not the database id.
     */
    var pauseListener: ((Int) -> Unit)? = null
    var resumeListener: ((Int) -> Unit)? = null
    var retryListener: ((Int) -> Unit)? = null
    /**
     * Receives the whole item rather than a queue id.
     */
    var removeListener: ((DownloadItem) -> Unit)? = null
    var itemClickListener: ((DownloadItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadItemHolder {
        val binding = SampleDownloadingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DownloadItemHolder(binding)
    }

    override fun onBindViewHolder(holder: DownloadItemHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    inner class DownloadItemHolder(private val binding: SampleDownloadingItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Rows are recycled, so each status branch sets visibility explicitly. WAITING_FOR_NETWORK
         * changes only the button, and any status without a branch changes neither view, so those
         * views keep whatever the previous bind set.
         */
        fun bind(downloadItem: DownloadItem) {
            val context = itemView.context
            when (downloadItem.status) {
                Status.ADDED -> {
                    binding.downloadAction.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                }
                Status.QUEUED -> {
                    binding.downloadAction.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                }
                Status.DOWNLOADING -> {
                    binding.downloadAction.visibility = View.VISIBLE
                    binding.progress.visibility = View.VISIBLE
                    binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause))
                }
                Status.PAUSED -> {
                    binding.downloadAction.visibility = View.VISIBLE
                    binding.progress.visibility = View.VISIBLE
                    binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_resume))
                }
                Status.COMPLETE -> {
                    binding.downloadAction.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                    // The animated setProgress overload exists only from API 24 (N) onward; older
                    // versions jump straight to the value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.progressBar.setProgress(100, true)
                    } else {
                        binding.progressBar.setProgress(100)
                    }
                }
                Status.ERROR -> {
                    binding.progress.visibility = View.GONE
                    binding.downloadAction.visibility = View.VISIBLE
                    binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_retry))
                }
                Status.MOVED -> {
                    binding.downloadAction.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                }
                Status.WAITING_FOR_NETWORK -> {
                    binding.downloadAction.visibility = View.GONE
                }
                else -> {}
            }

            // Glide loads the thumbnail asynchronously from thumbURL into the row's image view.
            Glide.with(context).load(downloadItem.thumbURL).into(binding.thumbnail)
            binding.title.text = downloadItem.title
            binding.progress.text = downloadItem.progressText

            // Applied for every status, after the status branch above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.progressBar.setProgress(downloadItem.progress, true)
            } else {
                binding.progressBar.setProgress(downloadItem.progress)
            }

            // Turns the enum name into a label: WAITING_FOR_NETWORK becomes "Waiting for network".
            // A null status leaves the text null.
            binding.status.text = downloadItem.status?.name?.lowercase()?.replace("_", " ")?.replaceFirstChar { it.titlecase(Locale.getDefault()) }

            // The click reads the status captured at bind time. The icon is swapped immediately
            // for feedback, and the real state change arrives through the listener and the next
            // rebind.
            binding.downloadAction.setOnClickListener {
                when (downloadItem.status) {
                    Status.DOWNLOADING -> {
                        binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_resume))
                        pauseListener?.invoke(downloadItem.queueId)
                    }
                    Status.PAUSED -> {
                        binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause))
                        resumeListener?.invoke(downloadItem.queueId)
                    }
                    Status.ERROR -> {
                        binding.downloadAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause))
                        retryListener?.invoke(downloadItem.queueId)
                    }
                    // The bind step has no REMOVED branch, so the button shows here only if an
                    // earlier bind left it visible.
                    Status.REMOVED -> {
                        removeListener?.invoke(downloadItem)
                    }
                    else -> {}
                }
            }
            // A tap anywhere on the row hands the whole item to itemClickListener.
            itemView.setOnClickListener {
                itemClickListener?.invoke(downloadItem)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<DownloadItem>() {
        /**
         * Rows count as the same item when their database id matches, so a moved item animates
         * instead of being replaced.
         */
        override fun areItemsTheSame(oldItem: DownloadItem, newItem: DownloadItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Compares with DownloadItem's equals, so a change in any compared field, such as
         * progress, triggers a rebind of that row.
         */
        override fun areContentsTheSame(oldItem: DownloadItem, newItem: DownloadItem): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        const val TAG = "DownloadsViewHolder"
    }
}
