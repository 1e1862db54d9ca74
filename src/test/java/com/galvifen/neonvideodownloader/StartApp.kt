/*
 * Renders MainActivity in a 411 by 820 dp window with native graphics, so drawing produces real
 * pixels. It then saves the whole window as a PNG under target.
 */
package com.galvifen.neonvideodownloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: runs MainActivity and writes a picture of its window.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Running pending main-looper work lets the first layout happen, so the decor view has a
        // nonzero size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; the absolute path is printed so the file
        // can be found.
        val file = File("target/screenshot.png").absoluteFile
        // use closes the stream after writing; quality 100 has no effect on PNG, which is
        // lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
