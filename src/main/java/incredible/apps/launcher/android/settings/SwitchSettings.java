/*
 * Supplies the switch layout for a boolean row, with all other behaviour inherited from
 * BooleanSettings. Its Builder passes the title, subtitle, switch_widget and im_view ids, and
 * build() wraps the builder in a SwitchSettings.
 */
package incredible.apps.launcher.android.settings;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

/**
 * A boolean row shown with a switch.
 */
public class SwitchSettings extends BooleanSettings implements Serializable {

    public SwitchSettings(Builder builder) {
        super(builder);
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_switch;
    }

    public static class Builder extends BooleanSettings.Builder<Builder> {

        public Builder(String key, String title, boolean defaultValue) {
            super(key, title, defaultValue, R.id.title, R.id.subtitle, R.id.switch_widget, R.id.im_view);
        }

        @Override
        public SwitchSettings build() {
            return new SwitchSettings(this);
        }
    }
}
