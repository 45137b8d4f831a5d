/*
 * Base for on/off settings rows. The value is read from SharedPreferences under the row's key,
 * falling back to the default, and when the row's views are bound a compound button mirrors it.
 * Toggling the button, either directly or by tapping the row, saves the new value through
 * setValueAndSaveSetting. The summary comes, in order, from an override set by updateSummary, then
 * the on/off texts, then the base summary. Concrete rows supply a Builder subclass whose build()
 * creates them.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import java.io.Serializable;

/**
 * A row with an on/off value stored as a boolean; a tap on the row flips it. The summary shows the
 * on or off text when the builder gives them.
 */
public abstract class BooleanSettings extends Settings<Boolean> implements Serializable {

    /**
     * May be null, in which case the row binds no button and no click handler.
     */
    private final Integer checkableId;
    private final String onText;
    private final String offText;
    /** Text set from outside (updateSummary) that replaces the summary. */
    private String summaryText;
    /**
     * Transient, so the view reference is not serialized with the row; it is set again each time
     * initializeViews runs.
     */
    private transient CompoundButton checkable;

    public BooleanSettings(Builder<?> builder) {
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                builder.getUseValueAsSummary(), builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                builder.getDependencyKey(), builder.isDependency());
        checkableId = builder.checkableId;
        onText = builder.onText;
        offText = builder.offText;
    }

    @Override
    public Boolean checkDataValidity(Context context, SharedPreferences preferences) {
        // Gives the stored boolean, or the default when the key is absent.
        return preferences.getBoolean(getKey(), getDefaultValue());
    }

    @Override
    public void initValue(SharedPreferences preferences) {
        setValue(preferences.getBoolean(getKey(), getDefaultValue()));
    }

    @Override
    public String getValueHumanReadable() {
        // A null value counts as off.
        return Boolean.TRUE.equals(getValue()) ? onText : offText;
    }

    @Override
    protected String getSummaryText() {
        // The override wins even over the on/off texts, until updateSummary replaces it.
        if (summaryText != null) {
            return summaryText;
        }
        // Either text alone is enough to switch to value-based summaries; the missing side then
        // comes out null.
        if (onText != null || offText != null) {
            return getValueHumanReadable();
        }
        return super.getSummaryText();
    }

    @Override
    public boolean initializeViews(View root) {
        boolean hasIcon = super.initializeViews(root);
        // Found under the row's root, so the id has to be in the layout that initializeViews
        // receives.
        checkable = checkableId != null ? root.findViewById(checkableId) : null;
        if (checkable != null) {
            checkable.setChecked(Boolean.TRUE.equals(getValue()));
            checkable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change of checked state is written straight to preferences.
                    setValueAndSaveSetting(buttonView.getContext(), isChecked);
                }
            });
            // A row tap toggles the button, which fires the checked-change listener above, so the
            // save happens in one place.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkable.toggle();
                }
            });
        }
        return hasIcon;
    }

    public void setEnabled(boolean enabled) {
        setEnable(enabled);
    }

    public void updateSummary(String summary) {
        summaryText = summary;
        // Stores the override first, so the summary refresh that follows reads it through
        // getSummaryText.
        updateSummary();
    }

    public abstract static class Builder<B extends Builder<B>> extends Settings.Builder<B, Boolean> {
        private final Integer checkableId;
        private String onText;
        private String offText;

        public Builder(String key, String title, boolean defaultValue, Integer textViewTitleId,
                Integer textViewSummaryId, Integer checkableId, Integer imageViewIconId) {
            // The type is fixed to BOOLEAN, so subclasses choose only ids, texts and the default.
            super(key, title, defaultValue, textViewTitleId, textViewSummaryId, SettingsTypes.BOOLEAN, imageViewIconId);
            this.checkableId = checkableId;
        }

        @SuppressWarnings("unchecked")
        public B setOnText(String onText) {
            this.onText = onText;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setOffText(String offText) {
            this.offText = offText;
            return (B) this;
        }

        @Override
        public abstract BooleanSettings build();
    }
}
