// Stand-in for Fetch's DownloadBlock (com.tonyodev.fetch2core), which no registry serves: the part of
// a download one connection fetches. The stand-in fetches each download in one block.
package com.tonyodev.fetch2core;

public final class DownloadBlock {
    private final int downloadId;
    private final long startByte;
    private final long endByte;
    private final long downloadedBytes;

    public DownloadBlock(int downloadId, long startByte, long endByte, long downloadedBytes) {
        this.downloadId = downloadId;
        this.startByte = startByte;
        this.endByte = endByte;
        this.downloadedBytes = downloadedBytes;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getStartByte() {
        return startByte;
    }

    /** -1 while the length is unknown. */
    public long getEndByte() {
        return endByte;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }
}
