/*
 * A boolean setting drawn with the check-box item layout. All value handling comes from
 * BooleanSettings; the Builder only supplies the title, subtitle and check view ids.
 */
package incredible.apps.launcher.android.settings;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

public class CheckBoxSettings extends BooleanSettings implements Serializable {

    public CheckBoxSettings(Builder builder) {
        super(builder);
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_check;
    }

    public static class Builder extends BooleanSettings.Builder {

        public Builder(String key, String title, boolean defaultValue) {
            super(key, title, defaultValue, R.id.title, R.id.subtitle, R.id.check, null);
        }

        @Override
        public CheckBoxSettings build() {
            return new CheckBoxSettings(this);
        }

    }
}
