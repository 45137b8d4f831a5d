/*
 * Independent helpers for view inflation, sizing, circular reveals, null fallbacks, list
 * prepending and second-based time conversions; they share no state.
 */
package incredible.apps.launcher.android.utils

import android.animation.Animator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import java.util.Calendar

fun ViewGroup.inflate(resId: Int): View = LayoutInflater.from(context).inflate(resId, this, false)

/**
 * Adds 0.5 but keeps the Double, so 10 dp at density 2 returns 20.5.
 */
fun View.dpToPx(dp: Double): Double = (dp * context.resources.displayMetrics.density) + 0.5f

fun View.spToPx(sp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()

fun View.createFullScreenCircularReveal(startX: Int, startY: Int): Animator {
    // Before layout, both measured sizes are 0, so the reveal radius would be 0.
    val finalRadius = Math.max(measuredHeight, measuredWidth).toFloat()
    return ViewAnimationUtils.createCircularReveal(this, startX, startY, 0f, finalRadius)
}

fun <T> T?.ifNotNullOr(alt: () -> T): T = this ?: alt()

fun <T> T?.ifNotNullOr(alt: T): T = this ?: alt

fun <T> List<T>.plusElementFront(element: T): List<T> {
    // Returns a new list and leaves the receiver unchanged.
    return this.toMutableList().apply { add(0, element) }.toList()
}

/**
 * Returns Unit, so the result of code is discarded.
 */
inline fun <A, B, R> ifNotNull(a: A?, b: B?, code: (A, B) -> R) {
    if (a != null && b != null) code(a, b)
}

/**
 * Integer division truncates, so 7199 seconds gives 1.
 */
fun secondsToHours(seconds: Long): Long = seconds / 60 / 60

fun secondsToDays(seconds: Long): Long = secondsToHours(seconds) / 24

/**
 * The hour is read in the device's default time zone.
 */
fun getHourOfDay(seconds: Long): Int = Calendar.getInstance().apply {
    timeInMillis = seconds * 1000L
}.get(Calendar.HOUR_OF_DAY)
