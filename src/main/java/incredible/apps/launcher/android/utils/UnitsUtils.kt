package incredible.apps.launcher.android.utils

import android.content.Context
import com.android.launcher3.IPrefConstants
import com.android.launcher3.Utilities
import kotlin.math.roundToInt

/**
 * The weather unit setting (metric by default) and the unit labels.
 */
object UnitsUtils {
    fun getPreferredUnits(context: Context): Units =
        if (Utilities.getUnit(context)) Units.METRIC else Units.IMPERIAL

    fun changeUnit(context: Context, metric: Boolean) {
        Utilities.getPrefs(context).edit().putBoolean(IPrefConstants.KEY_USE_METRIC_UNIT, metric).apply()
    }

    fun getDegreesUnits(context: Context): String =
        if (getPreferredUnits(context) == Units.METRIC) "°C" else "°F"

    fun getVelocityUnits(context: Context): String =
        if (getPreferredUnits(context) == Units.METRIC) "km/h" else "mph"

    fun getPressureUnits(context: Context): String = "hPa"

    /**
     * The service gives wind in m/s for metric and in mph for imperial; metric is shown in km/h.
     */
    fun speedToUnit(speed: Double, units: Units): Int =
        if (units == Units.METRIC) (speed * 3.6).roundToInt() else speed.roundToInt()
}
