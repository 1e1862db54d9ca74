/*
 * Update record that UpdateManager maps from Firestore; field defaults give toObject its
 * no-argument constructor.
 */
package com.galvifen.neonvideodownloader.updates

data class Update(
    var version: Int = 0,
    var mandatory: Boolean = false,
    var url: String? = ""
)
