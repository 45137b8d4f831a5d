package incredible.apps.launcher.android.utils

/**
 * Measurement system choice.
 */
enum class Units {
    METRIC,
    IMPERIAL
}
