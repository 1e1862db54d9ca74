/*
 * Builds one Fetch download engine from the user's saved network type, concurrency limit and
 * progress-report interval, and also serves as that engine's notification manager. download()
 * places each file in the app's external Downloads folder after checking that the title cannot
 * lead the path outside it. It then enqueues a Fetch request and, once Fetch accepts it, stores
 * Fetch's id on the item and hands the item to addedListener. Notification buttons become
 * broadcast intents carrying the namespace, ids and a numeric action code.
 */
package com.galvifen.neonvideodownloader.downloads

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.widget.Toast
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.tonyodev.fetch2.DefaultFetchNotificationManager
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.DownloadNotification
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import java.io.File

class DownloadManager(private val context: Context) : DefaultFetchNotificationManager(context) {

    /**
     * The single engine built in init; every namespace lookup below returns this same instance.
     */
    val fetch: Fetch
    private var settings = SettingsManager(context)
    /**
     * Called only from Fetch's success callback, so the item already has its queueId set.
     */
    var addedListener: ((DownloadItem) -> Unit)? = null

    init {
        // Fetch instance configured from the user settings, with this class as its notification manager
        val fetchConfiguration = FetchConfiguration.Builder(context)
                .setGlobalNetworkType(NetworkType.valueOf(settings.networkType))
                .setDownloadConcurrentLimit(settings.concurrentLimit)
                .setProgressReportingInterval(settings.turboSpeed)
                .setNotificationManager(this)
                .build()

        fetch = Fetch.Impl.getInstance(fetchConfiguration)
    }

    fun download(downloadItem: DownloadItem) {
        val parentPath = getParentPath()
        // The title is used as the file name, so a title such as "../x" would resolve one level
        // above the Downloads folder; the check below rejects that before anything is queued.
        val path = parentPath + "/" + downloadItem.title
        if (!isInsideFolder(File(parentPath.toString()), File(path))) {
            Toast.makeText(context, "Error: invalid file name", Toast.LENGTH_LONG).show()
            return
        }
        // Throws if the item has no selectedLink.
        val request = Request(downloadItem.selectedLink!!, path)
        // Tags the request with the database item id so Fetch downloads can be matched back to
        // their items.
        request.identifier = downloadItem.id
        // If a file already exists at this path, Fetch picks a new numbered name instead of
        // failing.
        request.enqueueAction = EnqueueAction.INCREMENT_FILE_NAME
        Log.d(TAG, "download: PATH: $path")
        fetch.enqueue(request, { req ->
            downloadItem.queueId = req.id
            addedListener?.invoke(downloadItem)
            Toast.makeText(context, context.getString(R.string.added_to_download_queue), Toast.LENGTH_SHORT).show()
        }, { error ->
            Toast.makeText(context, "Error: ${error?.name?.lowercase()?.replace("_", " ") ?: "unknown"}", Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Null when external storage is unavailable.
     */
    private fun getParentPath(): String? {
        val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return path?.absolutePath
    }

    /**
     * Canonical paths resolve ".." and symbolic links first. Requiring the trailing separator
     * rejects the folder itself and look-alike siblings: with base "/d/Download",
     * "/d/Download/a.mp4" passes but "/d/Download2/a.mp4" does not.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val base = folder.canonicalPath
        val target = file.canonicalPath
        return target.startsWith(base + File.separator)
    }

    override fun getFetchInstanceForNamespace(namespace: String): Fetch {
        return fetch
    }

    override fun getActionPendingIntent(downloadNotification: DownloadNotification, actionType: DownloadNotification.ActionType): PendingIntent {
        val intent = Intent(notificationManagerAction)
        intent.putExtra("com.tonyodev.fetch2.extra.NAMESPACE", downloadNotification.namespace)
        intent.putExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", downloadNotification.notificationId)
        intent.putExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", downloadNotification.notificationId)
        intent.putExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false)
        intent.putExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", downloadNotification.groupId)
        // Action ids understood by Fetch's notification action receiver
        val actionTypeId = when (actionType) {
            DownloadNotification.ActionType.PAUSE -> 0
            DownloadNotification.ActionType.RESUME -> 1
            DownloadNotification.ActionType.DELETE -> 2
            DownloadNotification.ActionType.CANCEL -> 3
            DownloadNotification.ActionType.RETRY -> 4
            else -> -1
        }
        intent.putExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", actionTypeId)
        // The request code is notificationId plus the action code, so each button gets its own
        // PendingIntent. For notification 10, pause uses 10 and resume uses 11.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(context, downloadNotification.notificationId + actionTypeId, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, downloadNotification.notificationId + actionTypeId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    fun isWithinSchedule(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "DownloadManager"

        /**
         * Formats downloaded and total bytes as readable sizes, for example "12 MB/40 MB".
         */
        fun getProgressText(download: Download, context: Context): String {
            return Formatter.formatFileSize(context, download.downloaded) + "/" + Formatter.formatFileSize(context, download.total)
        }
    }
}
