/*
 * Computes the physical diagonal of the display in inches from the WindowManager's real display
 * metrics. The metrics are read lazily on first use and then kept. Width and height are each
 * divided by their own axis dpi before the two are combined.
 */
package com.selrator.appex.core.device

import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class ScreenInfo(private val windowManager: WindowManager) {

    private val displayMetrics: DisplayMetrics by lazy {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        metrics
    }

    private fun displayHeightInInches() = pixelsToInches(
        displayMetrics.heightPixels,
        displayMetrics.ydpi
    )

    private fun displayWidthInInches() = pixelsToInches(
        displayMetrics.widthPixels,
        displayMetrics.xdpi
    )

    // Diagonal size, rounded to one decimal place
    fun screenSizeInInches(): Double =
        (
            sqrt(
                displayWidthInInches().pow(2.0) + displayHeightInInches().pow(2.0)
            ) * 10
        ).roundToInt() / 10.0

    /**
     * For example, 1080 by 2340 pixels at 420 dpi gives about 2.57 by 5.57 inches and a 6.136
     * diagonal, which rounding turns into 6.1.
     */
    private fun pixelsToInches(pixels: Int, pixelsPerInch: Float) =
        pixels.toDouble() / pixelsPerInch
}
