/*
 * Download states stored on each item, onto which Fetch statuses are mapped.
 */
package com.galvifen.neonvideodownloader.downloads

enum class Status {
    ADDED,
    SCHEDULED,
    DOWNLOADING,
    COMPLETE,
    ERROR,
    WAITING_FOR_NETWORK,
    PAUSED,
    QUEUED,
    REMOVED,
    MOVED
}
