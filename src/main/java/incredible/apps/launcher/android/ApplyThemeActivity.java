/*
 * Resolves which icon pack package to apply, then asks the launcher's shared icons handler to
 * reload packs and switch to it, passing this activity as the callback. A missing or different
 * intent action selects the launcher's own package, while the apply-theme action uses the data URI
 * host. The handler reports progress through the callback methods, and the last of them relaunches
 * home.
 */
package incredible.apps.launcher.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.launcher3.IconCache;
import com.android.launcher3.IconsHandler;

public class ApplyThemeActivity extends Activity implements IconsHandler.IApplyThemeCallback {
    private static final String INTENT_ACTION_SUFFIX = ".intent.action.APPLY_THEME";
    private static String TAG = "Applying Theme";
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String intentAction = getIntent().getAction();
        if (intentAction == null || !intentAction.equals("incredible.apps.launcher.android.intent.action.APPLY_THEME")) {
            this.packageName = "incredible.apps.launcher.android";
        } else {
            // The icon pack's package name is carried as the host of the intent's data URI
            Uri data = getIntent().getData();
            if (data != null) {
                this.packageName = data.getHost();
            }
        }
        // packageName stays null only when the apply-theme action arrives without data; in that
        // case nothing is reloaded or switched.
        if (this.packageName != null) {
            IconsHandler handler = IconCache.getIconsHandler(getApplicationContext());
            handler.forceReloadPacks();
            handler.switchIconPacksThemes(this, this.packageName);
        }
    }

    @Override
    public void onLoadStart() {
        // The start and progress callbacks only log, at error level.
        Log.e(TAG, "onLoadStart");
    }

    @Override
    public void onLoading() {
        Log.e(TAG, "onLoading");
    }

    @Override
    public void onLoadEnd() {
        Log.e(TAG, "onLoadEnd");
        // Home restarts in a fresh task within this package once loading ends, and this activity
        // then finishes.
        startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(getPackageName()));
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
