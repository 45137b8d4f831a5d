/*
 * A clickable row with no stored value, declared as VOID: it loads nothing, saves nothing and
 * offers hooks to change its summary text and an indicator image after binding. initializeViews
 * finds the im_error image, hides it and routes row clicks to an optional IOnClickListener.
 * updateSummary, setWidgetFrameVisible and setImgView only take effect after the row is bound;
 * before that they return without doing anything.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

public class RightIconSettings extends Settings<Void> implements Serializable {

    /**
     * Null until initializeViews runs; each setter checks it first.
     */
    private ImageView imgErrorView;
    /**
     * Optional and read at click time, so it may be set before or after the row is bound.
     */
    private IOnClickListener listener;

    public RightIconSettings(final Builder builder) {
        // Passes every builder field to the superclass constructor.
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(),
                builder.getTextViewTitleId(), builder.getTextViewSummaryId(), builder.getUseValueAsSummary(),
                builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(),
                builder.getIconDrawable(), builder.getDependencyKey(), builder.isDependency());
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_noti;
    }

    @Override
    public String getValueHumanReadable() {
        // There is no value to display.
        return null;
    }

    /**
     * Returns quietly when there is no summary id, no rootView from the superclass, or no matching
     * view inside it.
     */
    public void updateSummary(final String summary) {
        if (getTextViewSummaryId() == null || rootView == null) {
            return;
        }
        final TextView tvSummary = rootView.findViewById(getTextViewSummaryId());
        if (tvSummary == null) {
            return;
        }
        tvSummary.setText(summary);
    }

    @Override
    public boolean initializeViews(final View v) {
        final boolean hasIcon = super.initializeViews(v);
        imgErrorView = v.findViewById(R.id.im_error);
        // INVISIBLE keeps the image's layout space, so showing it later does not shift the row.
        imgErrorView.setVisibility(View.INVISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return hasIcon;
    }

    public void setWidgetFrameVisible(final boolean visible) {
        if (imgErrorView != null) {
            imgErrorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setImgView(final int id) {
        if (imgErrorView != null) {
            // A positive resource id shows the image; zero or less hides it.
            imgErrorView.setVisibility(id > 0 ? View.VISIBLE : View.INVISIBLE);
            imgErrorView.setImageResource(id);
        }
    }

    /**
     * Nothing is stored for this type, so there is nothing to load.
     */
    @Override
    public void initValue(SharedPreferences prefs) {

    }

    @Override
    public Void checkDataValidity(final Context context, final SharedPreferences prefs) {
        // initializeSettings sets the value to this null for a key that already exists.
        return null;
    }

    public void setOnPreferenceClickListener(final IOnClickListener listener) {
        this.listener = listener;
    }

    public interface IOnClickListener {
        void onClick();
    }


    public static class Builder extends Settings.Builder<Builder, Void> {
        /**
         * No summary and no divider.
         */
        public Builder(final String key, final String title) {
            super(key, title, null, R.id.title, R.id.subtitle, SettingsTypes.VOID, R.id.im_view);
        }

        /**
         * Adds a summary and a divider below the row.
         */
        public Builder(final String key, final String title, final String summary) {
            super(key, title, null, R.id.title, R.id.subtitle, SettingsTypes.VOID, R.id.im_view);
            setSummary(summary);
            addDivider();
        }

        @Override
        public RightIconSettings build() {
            return new RightIconSettings(this);
        }
    }
}
