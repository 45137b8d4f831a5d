package incredible.apps.launcher.android.utils

import com.mikepenz.iconics.typeface.GenericFont
import com.mikepenz.iconics.typeface.IIcon
import incredible.apps.launcher.android.weather.domain.TimeOfDay
import java.util.Calendar
import java.util.Locale

/**
 * Picks the icon of a weather condition id, by day or by night of the time of data (seconds).
 */
object WeatherIconsHelper {

    /**
     * The weather-icons typeface is not served: its icons are drawn as the weather symbols of the
     * bundled font, the first whose word the icon name of Icons contains.
     */
    private val symbols = listOf(
        "storm" to '\u26A1', "snow" to '\u2744', "hail" to '\u2744', "rain" to '\u2602',
        "showers" to '\u2614', "drizzle" to '\u2602', "fog" to '\u2592', "dust" to '\u2592',
        "smoke" to '\u2592', "tornado" to '\u2609', "hurricane" to '\u2609', "gusts" to '\u2248',
        "wind" to '\u2248', "clear" to '\u263E', "sunny" to '\u2600', "cloudy" to '\u2601'
    )
    private val font = GenericFont("wic", "fonts/GoogleSans-Regular.ttf").apply {
        for ((word, symbol) in symbols) registerIcon(word, symbol)
    }

    fun isNight(timeOfData: Long, locale: Locale = Locale.getDefault()): Boolean {
        val calendar = Calendar.getInstance(locale)
        calendar.timeInMillis = timeOfData * 1000
        val timeOfDay = TimeOfDay.getByTime(calendar.get(Calendar.HOUR_OF_DAY))
        return timeOfDay != TimeOfDay.MORNING && timeOfDay != TimeOfDay.DAY
    }

    fun getOpenResIcon(id: Int, timeOfData: Long, locale: Locale = Locale.getDefault()): Int =
        Icons.getIconOpen(id, isNight(timeOfData, locale))

    fun getOpenResIconName(id: Int, timeOfData: Long, locale: Locale = Locale.getDefault()): String =
        Icons.getIconOpenName(id, isNight(timeOfData, locale))

    fun getWeatherIcon(id: Int, timeOfData: Long, locale: Locale = Locale.getDefault()): IIcon {
        val name = getOpenResIconName(id, timeOfData, locale)
        val word = symbols.firstOrNull { name.contains(it.first) }?.first ?: "cloudy"
        return font.getIcon("wic_$word")
    }
}
