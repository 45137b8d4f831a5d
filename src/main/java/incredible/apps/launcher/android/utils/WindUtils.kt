package incredible.apps.launcher.android.utils

import android.content.Context
import incredible.apps.launcher.android.weather.R

object WindUtils {

    fun getFromByDegrees(degrees: Double, context: Context): String {
        val roundedCardinalPoints = context.resources.getStringArray(R.array.directions)
        // Turns the angle around and maps it onto one of 8 sectors of 45 degrees
        return roundedCardinalPoints[Math.round((degrees + 180) % 360 / 45).toInt() % 8]
    }
}
