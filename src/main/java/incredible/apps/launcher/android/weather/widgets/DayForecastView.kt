/*
 * Fills a horizontal row with one forecast cell per weather entry. Each cell shows the entry's
 * clock time, a condition icon and the rounded temperature with the preferred degree unit.
 * setWeather rebuilds the whole row on every call, and all cells share the width equally.
 */
package incredible.apps.launcher.android.weather.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import incredible.apps.launcher.android.utils.UnitsUtils
import incredible.apps.launcher.android.utils.WeatherIconsHelper
import incredible.apps.launcher.android.weather.R
import incredible.apps.launcher.android.weather.domain.CurrentWeather
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The coming hours of the day in a row: time, icon and temperature of each entry.
 */
class DayForecastView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setWeather(list: List<CurrentWeather>) {
        removeAllViews()
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Each entry becomes one cell, so the caller decides how many show; an empty list leaves
        // the row empty.
        for (weather in list) {
            val item = LayoutInflater.from(context).inflate(R.layout.item_forecast, this, false)
            // timeOfData is in seconds, so it is multiplied by 1000 for Date: 3600 becomes 3600000
            // ms, printed as HH:mm in the device's time zone.
            item.findViewById<TextView>(R.id.forecast_label).text = format.format(Date(weather.timeOfData * 1000))
            // first() needs at least one condition in each entry; that condition's id and the
            // entry's time pick the icon.
            item.findViewById<ImageView>(R.id.forecast_icon)
                .setImageResource(WeatherIconsHelper.getOpenResIcon(weather.weather.first().id, weather.timeOfData))
            item.findViewById<TextView>(R.id.forecast_temp).text =
                weather.main.temperature.roundToInt().toString() + UnitsUtils.getDegreesUnits(context)
            // Width 0 with weight 1 splits the row evenly, so four cells get a quarter each.
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
