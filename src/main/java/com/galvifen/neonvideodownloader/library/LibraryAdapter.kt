/*
 * The adapter keeps its two listeners in nullable fields that each click reads when it happens. A
 * listener set after cells are bound still applies, and clicks before one is set do nothing.
 * Submitted lists are diffed with DownloadsAdapter's DiffCallback, so only changed cells rebind.
 * Each bind loads the thumbnail through Glide and captures that cell's current item in fresh click
 * handlers.
 */
package com.galvifen.neonvideodownloader.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.downloads.DownloadsAdapter

/**
 * Grid cells of finished videos. A tap plays the file; the menu button opens library_item_menu and
 * reports the chosen item id with the video.
 */
class LibraryAdapter : ListAdapter<DownloadItem, LibraryAdapter.VideoHolder>(DownloadsAdapter.DiffCallback()) {
    /**
     * Null until set; a tap on a cell then does nothing.
     */
    private var videoClickListener: ((String) -> Unit)? = null
    private var menuClickListener: ((Int, DownloadItem) -> Unit)? = null

    fun setOnVideoClickListener(listener: (String) -> Unit) {
        videoClickListener = listener
    }

    fun setOnMenuClickListener(listener: (Int, DownloadItem) -> Unit) {
        menuClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        // attachToParent is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sample_video_item, parent, false)
        return VideoHolder(view)
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnail: ImageView = view.findViewById(R.id.videoThumbnail)
        private val title: TextView = view.findViewById(R.id.title)
        private val menu: ImageButton = view.findViewById(R.id.menu)

        fun bind(downloadItem: DownloadItem) {
            // ic_video shows while loading. Because the same ImageView is reused, Glide replaces
            // any request left over from the cell's previous item.
            Glide.with(itemView.context).load(downloadItem.thumbURL).placeholder(R.drawable.ic_video).into(thumbnail)
            title.text = downloadItem.title
            // A null fileLocation makes the tap do nothing, so an item with no saved file never
            // reaches the listener.
            itemView.setOnClickListener { downloadItem.fileLocation?.let { videoClickListener?.invoke(it) } }
            menu.setOnClickListener {
                // Each click builds a fresh popup anchored to the menu button. Its listener
                // captures this bind's downloadItem, so a recycled cell reports its current item.
                val popupMenu = PopupMenu(itemView.context, menu)
                popupMenu.inflate(R.menu.library_item_menu)
                popupMenu.setOnMenuItemClickListener { item ->
                    menuClickListener?.invoke(item.itemId, downloadItem)
                    // Returning true marks every menu click as handled, whether or not a listener
                    // is set.
                    true
                }
                popupMenu.show()
            }
        }
    }
}
