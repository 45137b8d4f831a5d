/*
 * Activity subclass that adds no fields, methods or behaviour of its own.
 */
package incredible.apps.launcher.android;

import android.app.Activity;

public class FakeHomeLauncher extends Activity {
}
