/*
 * Holds one bug report's fields, written as a Firestore document.
 */
package com.galvifen.neonvideodownloader.feedback

data class Report(
    var email: String = "",
    var details: String = "",
    var error: String = "",
    private val version: Int = 18
)
