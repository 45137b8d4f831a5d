package incredible.apps.launcher.android.utils

/**
 * Two levels of precision.
 */
enum class Accuracy {
    ACCURATE,
    LIKE
}
