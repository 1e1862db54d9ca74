// Stand-in for Fetch's DefaultFetchNotificationManager (com.tonyodev.fetch2), which no registry serves:
// one notification per download (its id is the download's id) with its progress and the actions
// that fit its status, and the receiver side of those actions.
package com.tonyodev.fetch2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.File;

public abstract class DefaultFetchNotificationManager implements FetchNotificationManager {
    public static final String ACTION = "com.tonyodev.fetch2.action.NOTIFICATION_ACTION";
    public static final String EXTRA_NAMESPACE = "com.tonyodev.fetch2.extra.NAMESPACE";
    public static final String EXTRA_DOWNLOAD_ID = "com.tonyodev.fetch2.extra.DOWNLOAD_ID";
    public static final String EXTRA_ACTION_TYPE = "com.tonyodev.fetch2.extra.ACTION_TYPE";
    private static final String CHANNEL_ID = "fetch_downloads";

    private final Context context;
    private final NotificationManager notificationManager;

    public DefaultFetchNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** The Fetch that carries out the actions of this namespace's notifications. */
    public abstract Fetch getFetchInstanceForNamespace(String namespace);

    @Override
    public String getNotificationManagerAction() {
        return ACTION;
    }

    /** A broadcast of getNotificationManagerAction() naming the namespace, the download and the action. */
    public PendingIntent getActionPendingIntent(DownloadNotification downloadNotification, DownloadNotification.ActionType actionType) {
        int actionId = actionId(actionType);
        Intent intent = new Intent(getNotificationManagerAction());
        intent.putExtra(EXTRA_NAMESPACE, downloadNotification.getNamespace());
        intent.putExtra(EXTRA_DOWNLOAD_ID, downloadNotification.getNotificationId());
        intent.putExtra(EXTRA_ACTION_TYPE, actionId);
        return PendingIntent.getBroadcast(context, downloadNotification.getNotificationId() + actionId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The ids the action extra carries: 0 pause, 1 resume, 2 delete, 3 cancel, 4 retry. */
    private static int actionId(DownloadNotification.ActionType actionType) {
        switch (actionType) {
            case PAUSE:
                return 0;
            case RESUME:
                return 1;
            case DELETE:
                return 2;
            case CANCEL:
                return 3;
            case RETRY:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public void handleNotificationAction(Intent intent) {
        Fetch fetch = getFetchInstanceForNamespace(intent.getStringExtra(EXTRA_NAMESPACE));
        int id = intent.getIntExtra(EXTRA_DOWNLOAD_ID, -1);
        switch (intent.getIntExtra(EXTRA_ACTION_TYPE, -1)) {
            case 0:
                fetch.pause(id);
                break;
            case 1:
                fetch.resume(id);
                break;
            case 2:
                fetch.delete(id);
                break;
            case 3:
                fetch.cancel(id);
                break;
            case 4:
                fetch.retry(id);
                break;
        }
    }

    /** Removed, deleted and cancelled downloads lose their notification. */
    @Override
    public void postDownloadUpdate(Download download) {
        Status status = download.getStatus();
        if (status == Status.REMOVED || status == Status.DELETED || status == Status.CANCELLED) {
            notificationManager.cancel(download.getId());
            return;
        }
        DownloadNotification notification = new DownloadNotification(download);
        int progress = download.getProgress();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(new File(download.getFile()).getName())
                .setOnlyAlertOnce(true)
                .setOngoing(status == Status.DOWNLOADING);
        switch (status) {
            case DOWNLOADING:
                builder.setContentText(progress < 0 ? "Downloading" : progress + "%");
                builder.setProgress(100, Math.max(progress, 0), progress < 0);
                addAction(builder, notification, "Pause", DownloadNotification.ActionType.PAUSE);
                addAction(builder, notification, "Cancel", DownloadNotification.ActionType.CANCEL);
                break;
            case PAUSED:
                builder.setContentText("Paused");
                builder.setProgress(100, Math.max(progress, 0), progress < 0);
                addAction(builder, notification, "Resume", DownloadNotification.ActionType.RESUME);
                addAction(builder, notification, "Cancel", DownloadNotification.ActionType.CANCEL);
                break;
            case FAILED:
                builder.setContentText("Failed");
                addAction(builder, notification, "Retry", DownloadNotification.ActionType.RETRY);
                addAction(builder, notification, "Delete", DownloadNotification.ActionType.DELETE);
                break;
            case COMPLETED:
                builder.setContentText("Completed");
                break;
            default:
                // added or queued: it has not started yet
                builder.setContentText("Queued");
                addAction(builder, notification, "Pause", DownloadNotification.ActionType.PAUSE);
                addAction(builder, notification, "Cancel", DownloadNotification.ActionType.CANCEL);
        }
        notificationManager.notify(download.getId(), builder.build());
    }

    private void addAction(NotificationCompat.Builder builder, DownloadNotification notification, String title,
                           DownloadNotification.ActionType actionType) {
        builder.addAction(0, title, getActionPendingIntent(notification, actionType));
    }
}
