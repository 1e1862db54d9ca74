/*
 * Checks that the active network is connected before network work and, when it is not, tells the
 * user with a long toast. Callers call the companion function without an instance and get the
 * answer as a boolean.
 */
package com.galvifen.neonvideodownloader.utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import com.galvifen.neonvideodownloader.R

class NetworkUtils {
    companion object {
        /**
         * Returns false, with a toast asking to check the connection, when there is none.
         */
        fun checkInternetWithMessage(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null, and null == true is false, so it counts as not
            // connected.
            val connected = connectivityManager.activeNetworkInfo?.isConnected == true
            if (!connected) {
                Toast.makeText(context, context.getString(R.string.check_your_internet), Toast.LENGTH_LONG).show()
            }
            return connected
        }
    }
}
