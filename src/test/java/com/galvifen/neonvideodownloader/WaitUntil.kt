package com.galvifen.neonvideodownloader

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock moved on by [step] each time, until [done] holds while other
 * threads do their work; fails after about ten seconds.
 */
fun waitUntil(step: Duration = Duration.ZERO, done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
