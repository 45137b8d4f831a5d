/*
 * Lets the user draw a new unlock pattern and, after the library activity handles it, stores the
 * pattern's SHA-1 string form under the "pattern" key of the launcher preferences, which
 * VerifyPatternLock reads back.
 */
package incredible.apps.launcher.android.lock;

import android.os.Bundle;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class SetPatternLock extends SetPatternActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates the layout, so that the attribute
        // colour read below comes from the chosen theme.
        setTheme(ThemeHelper.isDarkThemeApplied(getApplicationContext()) ? R.style.AppSettingsTheme : R.style.AppSettingsThemeLight);
        super.onCreate(savedInstanceState);
        int color = Themes.getAttrColor(this, R.attr.settingItemBackground);
        findViewById(R.id.root_pattern).setBackgroundColor(color);
    }

    @Override
    protected void onSetPattern(List<PatternView.Cell> pattern) {
        super.onSetPattern(pattern);

        String newPattern = PatternUtils.patternToSha1String(pattern);
        Utilities.getPrefs(getApplicationContext()).edit()
                .putString("pattern", newPattern)
                .apply();
    }

}
