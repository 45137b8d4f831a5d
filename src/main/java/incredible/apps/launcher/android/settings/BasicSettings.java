/*
 * A display-only setting that holds no value (type Void) and is shown with the icon item layout.
 * The Builder gathers the key, title, view ids and optional summary, and the constructor passes
 * all of them to Settings. checkDataValidity, initValue and getValueHumanReadable do no work and
 * return null or nothing.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

public class BasicSettings extends Settings<Void> implements Serializable {

    public BasicSettings(Builder builder) {
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                builder.getUseValueAsSummary(), builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                builder.getDependencyKey(), builder.isDependency());
    }

    @Override
    public boolean initializeViews(View root) {
        return super.initializeViews(root);
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_icon;
    }

    @Override
    public Void checkDataValidity(Context context, SharedPreferences preferences) {
        return null;
    }

    @Override
    public void initValue(SharedPreferences preferences) {
    }

    @Override
    public String getValueHumanReadable() {
        return null;
    }

    public static class Builder extends Settings.Builder<Builder, Void> {

        public Builder(String key, String title) {
            // The default value is null and the type is VOID, so nothing is read from preferences
            // for this entry.
            super(key, title, null, R.id.title, R.id.subtitle, SettingsTypes.VOID, R.id.im_view);
        }

        public Builder(String key, String title, String summary) {
            super(key, title, null, R.id.title, R.id.subtitle, SettingsTypes.VOID, R.id.im_view);
            // Only this three-argument form sets a summary and calls addDivider; the two-argument
            // form sets neither.
            setSummary(summary);
            addDivider();
        }

        @Override
        public BasicSettings build() {
            return new BasicSettings(this);
        }

    }

}
