package incredible.apps.launcher.android.weather.domain

/**
 * Parts of the day by the hour (0-23); evening and night count as dark.
 */
enum class TimeOfDay {
    MORNING,
    DAY,
    EVENING,
    NIGHT;

    companion object {
        @JvmStatic
        fun getByTime(hour: Int): TimeOfDay = when (hour) {
            in 6..11 -> MORNING
            in 12..17 -> DAY
            in 18..21 -> EVENING
            else -> NIGHT
        }
    }
}
