package incredible.apps.launcher.android.utils

/**
 * Measurement system choice; only declared in this code.
 */
enum class Units {
    METRIC,
    IMPERIAL
}
