package incredible.apps.launcher.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "incredible.apps.launcher.android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "playstore";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "0.0.5 beta";
}
