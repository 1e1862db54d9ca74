// Stand-in for Fetch's DownloadNotification (com.tonyodev.fetch2), which no registry serves: the
// notification of one download, from which action intents are built.
package com.tonyodev.fetch2;

public class DownloadNotification {
    private final Download download;

    public DownloadNotification(Download download) {
        this.download = download;
    }

    /** The download's id. */
    public int getNotificationId() {
        return download.getId();
    }

    /** Requests carry no group here: every download is in group 0. */
    public int getGroupId() {
        return 0;
    }

    public String getNamespace() {
        return download.getNamespace();
    }

    public enum ActionType {
        PAUSE, RESUME, DELETE, CANCEL, RETRY, PAUSE_ALL, RESUME_ALL, CANCEL_ALL, DELETE_ALL, RETRY_ALL
    }
}
