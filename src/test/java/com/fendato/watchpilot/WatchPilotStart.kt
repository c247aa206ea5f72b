/*
 * Sets up MainActivity under native graphics, lets the main looper run so the first screen draws,
 * then copies the window's pixels into a bitmap saved as a PNG.
 */
package com.fendato.watchpilot

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app as a user would: the real MainActivity in Robolectric; its first screen goes to target/screenshots/start.png. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchPilotStart {
    @Test
    fun start() {
        val window = Robolectric.buildActivity(MainActivity::class.java).setup().get().window
        // Five 100 ms steps of simulated time let work posted to the main looper run before
        // capture.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        val bmp = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bmp, {}, Handler(Looper.getMainLooper()))
        // PixelCopy answers on the main-looper handler, so the looper is idled before the bitmap
        // is saved.
        shadowOf(Looper.getMainLooper()).idle()
        File("target/screenshots").mkdirs()
        File("target/screenshots/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
