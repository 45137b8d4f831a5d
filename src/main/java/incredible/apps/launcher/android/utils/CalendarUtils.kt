package incredible.apps.launcher.android.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CalendarUtils {

    /** The day of a time given in seconds, e.g. "Friday, 18 December". */
    fun getFormattedDate(timeInSeconds: Long): String =
        SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(Date(timeInSeconds * 1000))
}
