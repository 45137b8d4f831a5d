package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheIntro() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_init).getVisibility());
        assertEquals("Start", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("Skip", ((Button) activity.findViewById(R.id.btn_skip)).getText().toString());
        String terms = ((TextView) activity.findViewById(R.id.agreement)).getText().toString();
        assertTrue(terms, terms.contains("Terms of Service") && terms.contains("Privacy Policy"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startAfterSetupOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Utilities.getDevicePrefs(app).edit().putBoolean("set_up_done", true).commit();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
