/*
 * Thin ViewModel over the single DownloadsDao: the list is exposed as the DAO's LiveData, and each
 * other call goes straight to the DAO.
 */
package com.galvifen.neonvideodownloader.database

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

/**
 * Every download, newest first. Writes run on the calling thread, which the database allows.
 */
class DownloadsViewModel(application: Application) : AndroidViewModel(application) {
    private val dao: DownloadsDao = DownloadsDatabase.getInstance(application).downloadsDao()
    val allDownloads: LiveData<List<DownloadItem>> = dao.allDownloads

    fun getDownloadById(id: Long): DownloadItem = dao.getDownloadById(id)

    fun insert(item: DownloadItem) = dao.insert(item)

    /**
     * A null item is ignored and the call returns null.
     */
    fun update(item: DownloadItem?) = item?.let { dao.update(it) }

    fun delete(item: DownloadItem?) = item?.let { dao.delete(it) }
}
