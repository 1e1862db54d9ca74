/*
 * Lets the user pick a daily start and stop time on a circular time range picker, starting from
 * the schedule stored in SettingsManager. Start and stop labels update as the thumbs move. The
 * schedule is written back only when OK is tapped. onCreateDialog must inflate the binding before
 * init(), which wires the picker, settings and listener that the OK handler later reads.
 */
package com.galvifen.neonvideodownloader.settings

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.databinding.DialogSchedulerBinding
import com.galvifen.neonvideodownloader.utils.TimeUtils
import nl.joery.timerangepicker.TimeRangePicker

class SchedulerDialog : DialogFragment() {

    private lateinit var binding: DialogSchedulerBinding
    private lateinit var picker: TimeRangePicker
    private lateinit var settings: SettingsManager
    private lateinit var startingTime: String
    private lateinit var stoppingTime: String


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // init() reads binding.picker, so the binding has to exist before the builder chain calls
        // init().
        binding = DialogSchedulerBinding.inflate(layoutInflater)

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.scheduler)
            .setMessage(R.string.pick_starting_and_stopping_times)
            .setView(binding.root)
            .setPositiveButton(R.string.ok) { _, _ ->

                settings.setSchedule(
                    picker.startTime.hour, picker.startTime.minute,
                    picker.endTime.hour, picker.endTime.minute
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .also {
                // Runs before create(), so picker and settings are set before the OK lambda can
                // use them.
                init()
            }.create()
    }

    private fun init() {
        picker = binding.picker
        settings = SettingsManager(requireContext())
        startingTime = TimeUtils.getFormattedTime(settings.startingTime)
        stoppingTime = TimeUtils.getFormattedTime(settings.stoppingTime)
        // Stored times are split at ":" into hour and minute. For example, "22:30" gives hour 22
        // and minute 30, so the end position becomes 22*60+30 = 1350 minutes. A value without ":"
        // or with non-digits throws here.
        val startHour = settings.startingTime.split(":")[0].toInt()
        val startMinute = settings.startingTime.split(":")[1].toInt()
        val stopHour = settings.stoppingTime.split(":")[0].toInt()
        val stopMinute = settings.stoppingTime.split(":")[1].toInt()
        picker.startTime = TimeRangePicker.Time(
            startHour, startMinute
        )
        // The served picker's endTime setter moves the start thumb, so the end is set in minutes.
        picker.endTimeMinutes = stopHour * 60 + stopMinute
        showTimePeriod()
        // The callbacks only refresh the cached label strings; nothing is saved until OK.
        picker.setOnTimeChangeListener(object : TimeRangePicker.OnTimeChangeListener {
            override fun onStartTimeChange(startTime: TimeRangePicker.Time) {
                startingTime = TimeUtils.getFormattedTime(startTime.hour, startTime.minute)
                showTimePeriod()
            }

            override fun onEndTimeChange(endTime: TimeRangePicker.Time) {
                stoppingTime = TimeUtils.getFormattedTime(endTime.hour, endTime.minute)
                showTimePeriod()
            }

            override fun onDurationChange(duration: TimeRangePicker.TimeDuration) {

            }
        })
    }

    private fun showTimePeriod() {
        // Each label joins a localized prefix with the cached formatted time.
        binding.start.text = "${getString(R.string.start_at)} $startingTime"
        binding.stop.text = "${getString(R.string.stop_at)} $stoppingTime"
    }

    companion object {
        const val TAG = "ScheduleDialog"
    }
}
