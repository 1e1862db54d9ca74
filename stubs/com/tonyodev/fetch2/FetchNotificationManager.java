// Stand-in for Fetch's FetchNotificationManager (com.tonyodev.fetch2), which no registry serves: shows
// the downloads of a namespace and carries out the actions of its notifications.
package com.tonyodev.fetch2;

import android.content.Intent;

public interface FetchNotificationManager {
    /** The action of the broadcasts that notification actions send. */
    String getNotificationManagerAction();

    /** Called on the main thread with each event's download. */
    void postDownloadUpdate(Download download);

    /**
     * Carries out a broadcast of getNotificationManagerAction(). Fetch registers one receiver per
     * namespace and hands each broadcast to the namespace's latest notification manager.
     */
    void handleNotificationAction(Intent intent);
}
