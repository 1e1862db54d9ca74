/*
 * Small UI helpers: failure toasts, a loading dialog, and clipboard copying with a confirmation
 * toast.
 */
package com.galvifen.neonvideodownloader.utils

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.galvifen.neonvideodownloader.R

class UiUtils {
    companion object {
        fun showFailedToast(context: Context, exception: Throwable?) {
            // With an exception, its message follows the Failed. line; otherwise a generic retry
            // message is shown. Both toasts use the long duration.
            if (exception != null) Toast.makeText(
                context,
                "Failed.\n" + exception.message,
                Toast.LENGTH_LONG
            ).show()
            else Toast.makeText(context, "Failed. Please try again", Toast.LENGTH_LONG)
                .show()
        }

        fun showFailedToast(context: Context, exception: String?) {
            // The text is appended as given, so a null argument shows as the word null.
            Toast.makeText(context, "Failed. Please try again\n" + exception, Toast.LENGTH_LONG)
                .show()
        }

        fun getLoadingDialog(context: Context): ProgressDialog {
            // Returned without being shown; the caller decides when to show and dismiss it.
            val progressDialog = ProgressDialog(context)
            progressDialog.setMessage(context.getString(R.string.please_wait_))
            return progressDialog
        }

        fun copyToClipboard(context: Context, string: String) {
            val clipboard = (context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager)
            // Replaces the current primary clip with plain text labelled URL, then confirms with a
            // short toast.
            val clip = ClipData.newPlainText("URL", string)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                context, context.getString(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
