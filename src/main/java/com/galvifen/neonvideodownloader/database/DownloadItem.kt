/*
 * Mutable data class for one download: its source URL, title and thumbnail, lists of resolutions
 * and direct links, the chosen link, progress, status and saved file location.
 */
package com.galvifen.neonvideodownloader.database

import com.galvifen.neonvideodownloader.downloads.Status

data class DownloadItem(
    var id : Long = 0,
    var queueId: Int = 0,
    var thumbURL: String? = null,
    var title: String? = null,
    var url: String? = null,
    var resolutions: MutableList<String>? = null,
    var directLinks: MutableList<String>? = null,
    var selectedLink: String? = null,
    var progress: Int = 0,
    var progressText: String = "",
    var status: Status? = null,
    var fileLocation: String? = null
)
