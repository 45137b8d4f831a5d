package incredible.apps.launcher.android.utils

/**
 * Two levels of precision; the code shown never reads them.
 */
enum class Accuracy {
    ACCURATE,
    LIKE
}
