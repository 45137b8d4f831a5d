package incredible.apps.launcher.android;

import com.android.launcher3.Launcher;

/**
 * The app's home activity.
 */
public class LauncherActivity extends Launcher {
}
