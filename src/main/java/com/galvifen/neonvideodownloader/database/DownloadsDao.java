package com.galvifen.neonvideodownloader.database;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Data access for downloads_table. DownloadsDao_Impl is its implementation, kept by hand in Room's
 * generated style.
 */
public interface DownloadsDao {
    void insert(DownloadItem downloadItem);

    void delete(DownloadItem downloadItem);

    void update(DownloadItem downloadItem);

    void deleteAll();

    LiveData<List<DownloadItem>> getAllDownloadsExceptRemoved(String status);

    LiveData<List<DownloadItem>> getAllDownloads();

    List<DownloadItem> getNewDownloads(String status);

    DownloadItem getDownloadById(long id);
}
