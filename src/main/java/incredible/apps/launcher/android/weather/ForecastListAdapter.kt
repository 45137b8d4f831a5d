/*
 * Turns a list of forecast entries into one row per calendar day other than today. Each row shows
 * the short weekday name, the weather icon of the entry closest to noon, and the day's high and
 * low temperature. setForecasts groups the entries by day, and binding picks the icon and
 * temperatures from that day's group.
 */
package incredible.apps.launcher.android.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import incredible.apps.launcher.android.utils.UnitsUtils
import incredible.apps.launcher.android.utils.WeatherIconsHelper
import incredible.apps.launcher.android.weather.domain.CurrentWeather
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The next days, one item each: day name, the icon nearest noon, highest and lowest temperature.
 */
class ForecastListAdapter : RecyclerView.Adapter<ForecastListAdapter.Holder>() {
    private var days: List<List<CurrentWeather>> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.forecast_label)
        val icon: ImageView = view.findViewById(R.id.forecast_icon)
        val temp: TextView = view.findViewById(R.id.forecast_temp)
    }

    /** Groups the three-hour entries by day, leaving today out. */
    fun setForecasts(list: List<CurrentWeather>) {
        val today = dayOf(System.currentTimeMillis() / 1000)
        // groupBy keeps days in the order they first appear and never makes an empty group, which
        // the !! in onBindViewHolder relies on.
        days = list.groupBy { dayOf(it.timeOfData) }.filterKeys { it != today }.values.toList()
    }

    private fun dayOf(seconds: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = seconds * 1000
        // Year × 1000 plus day of year is unique per day because day of year stays below 1000; 14
        // February 2024 gives 2024045. The device's time zone decides which day an entry falls on.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    private fun hourOf(seconds: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = seconds * 1000
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_forecast, parent, false))

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = days[position]
        // On a tie the first entry wins: hours 9 and 15 are both 3 from noon, so 9 is picked.
        val noon = day.minByOrNull { abs(hourOf(it.timeOfData) - 12) }!!
        val context = holder.itemView.context
        val units = UnitsUtils.getDegreesUnits(context)
        holder.label.text = SimpleDateFormat("EEE", Locale.getDefault()).format(Date(noon.timeOfData * 1000))
        holder.icon.setImageResource(WeatherIconsHelper.getOpenResIcon(noon.weather.first().id, noon.timeOfData))
        // roundToInt rounds halves up, e.g. 21.5 gives 22, so a row reads like "22°C / 14°C".
        holder.temp.text = day.maxOf { it.main.temperature }.roundToInt().toString() + units + " / " +
            day.minOf { it.main.temperature }.roundToInt() + units
    }
}
