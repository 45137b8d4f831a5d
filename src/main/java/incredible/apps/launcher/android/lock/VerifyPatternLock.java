/*
 * Asks the user to confirm the saved pattern, or a fingerprint when fingerprint use is on, the
 * device is Marshmallow or later and the start intent carries no extras. A drawn pattern is hashed
 * and compared with the string SetPatternLock stored; if nothing is stored, the library's own
 * check decides. Success by either path goes through onConfirmed, which opens HiddenAppsActivity
 * only for an intent without extras. The fingerprint scan starts in onResume and is cancelled in
 * onPause, together with any error toast.
 */
package incredible.apps.launcher.android.lock;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.HiddenAppsActivity;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.List;

import me.velrevan.libraries.callback.FingerprintCallback;
import me.velrevan.libraries.view.Fingerprint;
import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

public class VerifyPatternLock extends ConfirmPatternActivity implements FingerprintCallback {

    private Fingerprint mFinger;
    private Toast toast;

    @Override
    protected int getLayoutId() {
        // These three conditions must match the ones in onCreate, so the fingerprint view is
        // looked up only in the layout that holds it.
        if (Utilities.ATLEAST_MARSHMALLOW && Utilities.useFingerPrint(this) &&
                getIntent().getExtras() == null) {
            return R.layout.verify_pattern_activity;
        }
        return super.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.isDarkThemeApplied(getApplicationContext()) ? R.style.AppSettingsTheme : R.style.AppSettingsThemeLight);
        super.onCreate(savedInstanceState);
        int color = Themes.getAttrColor(this, R.attr.settingItemBackground);
        findViewById(R.id.root_pattern).setBackgroundColor(color);
        if (Utilities.ATLEAST_MARSHMALLOW && Utilities.useFingerPrint(this) &&
                getIntent().getExtras() == null) {
            mFinger = findViewById(R.id.fingerprint);
            mFinger.callback(this);
        }
        findViewById(R.id.pl_right_button).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mFinger stays null when fingerprint is off, so both lifecycle calls then do nothing.
        if (mFinger != null) mFinger.authenticate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) toast.cancel();
        if (mFinger != null) mFinger.cancel();
    }

    @Override
    protected void onConfirmed() {

        // An intent with extras only gets the confirmation result; a bare intent also starts the
        // hidden apps screen before the library's confirmation handling runs.
        if (getIntent().getExtras() == null) {
            Intent intent = new Intent(this, HiddenAppsActivity.class);
            startActivity(intent);
        }
        super.onConfirmed();
    }

    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        String savedPattern = Utilities.getPrefs(this)
                .getString("pattern", "");
        // An empty stored value means no pattern was set through SetPatternLock.
        if (savedPattern.isEmpty()) return super.isPatternCorrect(pattern);
        String inputPattern = PatternUtils.patternToSha1String(pattern);
        return inputPattern.equals(savedPattern);
    }

    @Override
    public void onAuthenticationSucceeded() {
        // A recognised fingerprint is handled exactly like a correct pattern.
        onConfirmed();
    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationError(int errorCode, String errString) {
        if (toast != null) toast.cancel();

        // A cancelled scan (onPause cancels it) shows no toast.
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;

        // Code and message are joined without a separator, e.g. code 5 with message "Busy" shows
        // "code: 5Busy".
        toast = Toast.makeText(this, "code: " + errorCode + errString, Toast.LENGTH_SHORT);
        toast.show();
    }
}
