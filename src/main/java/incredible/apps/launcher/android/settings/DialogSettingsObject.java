/*
 * Base for settings rows whose value is picked in a dialog. It forwards the shared builder fields
 * to Settings and adds only the dialog's positive-button text. The self-typed Builder lets chained
 * setters return the concrete builder type, so calls on the subclass and on the base can be mixed
 * in one chain.
 */
package incredible.apps.launcher.android.settings;

import java.io.Serializable;

/**
 * A row whose value is chosen in a dialog (a list, a grid size); B is the row's builder.
 */
public abstract class DialogSettingsObject<B extends DialogSettingsObject.Builder<B, V>, V> extends Settings<V>
        implements Serializable {

    /**
     * Stays null unless setPositiveBtnText was called on the builder.
     */
    private final String positiveBtnText;

    public DialogSettingsObject(B builder) {
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                builder.getUseValueAsSummary(), builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                builder.getDependencyKey(), builder.isDependency());
        // Copied once at construction, so later changes to the builder do not reach a row already
        // built.
        positiveBtnText = builder.getPositiveBtnText();
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public abstract static class Builder<B extends Builder<B, V>, V> extends Settings.Builder<B, V> {
        private String positiveBtnText;

        public Builder(String key, String title, V defaultValue, Integer textViewTitleId, Integer textViewSummaryId,
                SettingsTypes type, Integer imageViewIconId) {
            super(key, title, defaultValue, textViewTitleId, textViewSummaryId, type, imageViewIconId);
        }

        public String getPositiveBtnText() {
            return positiveBtnText;
        }

        @SuppressWarnings("unchecked")
        public B setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            // The unchecked cast returns the concrete builder, as long as each subclass names
            // itself as B.
            return (B) this;
        }
    }
}
