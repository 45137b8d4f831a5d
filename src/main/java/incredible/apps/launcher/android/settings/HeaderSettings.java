package incredible.apps.launcher.android.settings;

import java.io.Serializable;

/**
 * A heading between the rows of a settings list (EasySettings pads it apart from the rows around
 * it).
 */
public abstract class HeaderSettings extends Settings<Void> implements Serializable {

    protected HeaderSettings(Settings.Builder<?, Void> builder) {
        super(builder.getKey(), builder.getTitle(), null, builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                false, builder.hasDivider(), SettingsTypes.VOID, builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                null, false);
    }
}
