package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

/**
 * A heading between rows of a settings list: a title with no value. EasySettings pads it apart
 * from the rows around it.
 */
public class HeaderSettings extends Settings<Void> implements Serializable {

    public HeaderSettings(Builder builder) {
        super(builder.getKey(), builder.getTitle(), null, builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                false, builder.hasDivider(), SettingsTypes.VOID, null, null, null, null, false);
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_header;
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
            super(key, title, null, R.id.title, R.id.subtitle, SettingsTypes.VOID, null);
        }

        @Override
        public HeaderSettings build() {
            return new HeaderSettings(this);
        }
    }
}
