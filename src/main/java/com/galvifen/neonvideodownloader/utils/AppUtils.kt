/*
 * Recognises YouTube links by substring match. When one is found, it also shows a notice dialog as
 * a side effect, so callers need a context that can show dialogs.
 */
package com.galvifen.neonvideodownloader.utils

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galvifen.neonvideodownloader.R

class AppUtils {
    companion object {
        fun isYoutube(url: String, context: Context): Boolean {
            var isYoutube = false
            val link = url.lowercase()
            // Lowercasing first makes uppercase hosts match too. The plain contains test also
            // matches any string holding one of the three fragments anywhere, even in a query.
            if (link.contains("youtube.com") || link.contains("youtu.be") || link.contains("youtube-nocookie.com")) {
                isYoutube = true
                MaterialAlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.notice))
                    .setMessage(context.getString(R.string.download_from_youtube_not_allowed))
                    .setPositiveButton(
                        "Got it",
                        null
                    )
                    .show()
            }
            return isYoutube
        }
    }
}
