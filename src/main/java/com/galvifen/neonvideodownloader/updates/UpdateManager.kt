/*
 * Checks a Firestore document for a newer app version and asks the user to update through a
 * dialog. checkForUpdates first gates on the date via shouldCheck. After a 3000 ms delay on the
 * main-thread handler, it reads the update document in the FF_UPDATES collection, maps it to
 * Update and shows a non-cancelable dialog. The given context is cast to Activity for the
 * lifecycle checks and to MainActivity when a mandatory update finishes it, so it must be that
 * activity.
 */
package com.galvifen.neonvideodownloader.updates

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import java.time.LocalDate

class UpdateManager(private val context: Context) {

    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * Main-looper handler, so the delayed request is started from the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun checkForUpdates() {
        if (shouldCheck()) {
            handler.postDelayed({
                firestore.collection(Constants.FF_UPDATES).document("update").get()
                    .addOnSuccessListener { snapshot: DocumentSnapshot ->
                        val update = snapshot.toObject(Update::class.java)
                        // Only versions above 18 prompt, and only while the activity is still
                        // there to show the dialog; since the dialog is not cancelable, one of its
                        // two buttons must be pressed.
                        val activity = context as Activity
                        if (update!!.version > 18 && !activity.isFinishing && !activity.isDestroyed) {
                            MaterialAlertDialogBuilder(context)
                                .setTitle("Update available")
                                .setMessage("An update for ${context.getString(R.string.app_name)} is available. Update the app for the latest features, performance improvements and bug fixes.")
                                .setPositiveButton("Update") { _, _ ->
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    // Opens the update link in whichever app handles ACTION_VIEW
                                    // for that URI. For a mandatory update the activity finishes
                                    // whichever button is pressed.
                                    intent.data = Uri.parse(update.url)
                                    context.startActivity(intent)
                                    if (update.mandatory) (context as MainActivity).finish()
                                }
                                .setNegativeButton("Cancel") { _, _ ->
                                    if (update.mandatory) (context as MainActivity).finish()
                                }
                                .setCancelable(false)
                                .show()
                        }
                    }
            }, 3000)
        }
    }

    // Only checks on days of the month divisible by five
    private fun shouldCheck(): Boolean {
        // Uses the device's current date. Day 10 gives rem 0 and checks, while day 31 gives rem 1
        // and skips, so at most six days a month qualify.
        val localDate = LocalDate.now()
        return localDate.dayOfMonth.rem(5) == 0
    }
}
