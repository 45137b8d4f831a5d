package incredible.apps.launcher.android.settings;

/**
 * How a setting's value is stored in the preferences; VOID settings store nothing.
 */
public enum SettingsTypes {
    STRING,
    INTEGER,
    FLOAT,
    LONG,
    BOOLEAN,
    STRING_SET,
    VOID
}
