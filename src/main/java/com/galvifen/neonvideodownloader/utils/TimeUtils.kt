/*
 * Formats dates and times as localized display text in the device's default locale and time zone.
 */
package com.galvifen.neonvideodownloader.utils

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class TimeUtils {
    companion object {
        fun getDate(millis: Long) : String {
            val instant = Instant.ofEpochMilli(millis)
            // The zone conversion means the same millis can fall on different days in different
            // zones.
            val localDate = instant.atZone(ZoneId.systemDefault()).toLocalDate()
            return localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        }

        fun getFormattedTime(hour: Int, minute: Int) : String {
            return LocalTime.of(hour, minute).format(
                DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
        }

        fun getFormattedTime(time: String) : String {
            // Expects text such as 9:05, which parses to 09:05. Parts after the second are
            // ignored, and a missing or non-numeric part or an out-of-range value throws.
            val hoursMinutes = time.split(":")
            return LocalTime.of(hoursMinutes[0].toInt(), hoursMinutes[1].toInt()).format(
                DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
        }

    }
}
