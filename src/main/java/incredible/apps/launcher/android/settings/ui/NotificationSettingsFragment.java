/*
 * Builds the notification-badge settings screen and keeps its badging row in step with whether the
 * launcher's NotificationListener has notification access. onCreateView inflates the shared
 * settings layout and creates an IconBadgingObserver that holds the badging row. It registers that
 * observer for the badging and enabled-listeners secure keys, then calls onInit once the section
 * exists. The observer rewrites the row's summary, widget frame and click listener from the access
 * check. A click either opens the system listener-access screen or shows
 * NotificationAccessConfirmation, whose positive button opens that same screen, and onDestroyView
 * unregisters the observer.
 */
package incredible.apps.launcher.android.settings.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.Utilities;
import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.util.SettingsObserver;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.ColorSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.RightIconSettings;
import incredible.apps.launcher.android.settings.SeekBarSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;

import java.util.List;

public class NotificationSettingsFragment extends Fragment implements IPrefConstants {

    /**
     * Secure-settings key handed to the observer's register call, alongside the enabled-listeners
     * key.
     */
    public static final String NOTIFICATION_BADGING = "notification_badging";

    public NotificationSettingsFragment() {
    }

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    /**
     * Stays null when no activity was attached during onCreateView, so both onCreateView and
     * onDestroyView check for null before using it.
     */
    private NotificationSettingsFragment.IconBadgingObserver mIconBadgingObserver;

    /**
     * Explains that notification access is missing. The cancel button has no listener, so it only
     * closes the dialog, while the positive button routes to onClick below.
     */
    public static class NotificationAccessConfirmation
            extends DialogFragment implements DialogInterface.OnClickListener {
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context ctx = getActivity();
            // The message resource takes the app name as its format argument.
            String msg = ctx.getString(R.string.msg_missing_notification_access,
                    ctx.getString(R.string.derived_app_name));
            return new AlertDialog.Builder(ctx)
                    .setTitle(R.string.title_missing_notification_access)
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.title_change_settings, this)
                    .create();
        }

        public void onClick(@NonNull DialogInterface dialogInterface, int i) {
            // The extra carries this app's listener as a flattened package/class string, so the
            // listener-access screen is given the component the request is about.
            ComponentName cn = new ComponentName(getActivity(), NotificationListener.class);
            Intent intent =
                    new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(":settings:fragment_args_key", cn.flattenToString());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_settings, container, false);
        LinearLayout parent = rootView.findViewById(R.id.parent);
        Context context = parent.getContext();

        // The summary starts as the off text, and onInit or onSettingChanged replaces it once
        // access has been checked.
        RightIconSettings badgingSettings = new RightIconSettings.Builder("pref_icon_badging",
                context.getString(R.string.icon_badging_title))
                .setIcon(R.drawable.ic_dot_24dp)
                .setSummary(context.getString(R.string.icon_badging_desc_off))
                .addDivider()
                .build();

        // Without an activity there is no ContentResolver, so the observer is skipped and the row
        // keeps its static summary with no click handling from this class.
        if (getActivity() != null) {
            ContentResolver resolver = getActivity().getContentResolver();
            // The child FragmentManager lets the confirmation dialog be shown from inside this
            // fragment.
            mIconBadgingObserver = new IconBadgingObserver(context, badgingSettings, resolver,
                    getChildFragmentManager());
            // Registers two secure keys: the badging toggle and the list of enabled notification
            // listeners.
            mIconBadgingObserver.register(NOTIFICATION_BADGING, IconBadgingObserver.NOTIFICATION_ENABLED_LISTENERS);
        }

        SwitchSettings textinBadge = new SwitchSettings.Builder("pref_textinbadge",
                context.getString(R.string.textinbadge), false)
                .setSummary(context.getString(R.string.textinbadge_sum))
                .setIcon(R.drawable.ic_plus_1_24dp)
                .addDivider()
                .build();

        // The "%.0f%%" format drops decimals and appends a percent sign, so a value of 105 shows
        // as 105%.
        SeekBarSettings change_badge_size = new SeekBarSettings.Builder("pref_bage_size_int",
                context.getString(R.string.bage_size), 100, 90, 120)
                .setFormat("%.0f%%")
                .addDivider()
                .build();

        final SwitchSettings use_custom_badge_color = new SwitchSettings.Builder("pref_change_badge_color",
                context.getString(R.string.use_custom_badge_color), false)
                .addDivider()
                .build();

        // Both color pickers depend on the pref_change_badge_color switch above. The badge color
        // hides its opacity bar, while the text color shows one.
        ColorSettings custom_badge_color = new ColorSettings.Builder(
                "pref_badge_color_picker",
                context.getString(R.string.custom_badge_color),
                Color.RED)
                .setShowOpacityBar(false)
                .setDependencyKey("pref_change_badge_color")
                .setIcon(R.drawable.ic_colorize_24dp)
                .addDivider()
                .build();

        ColorSettings custom_badge_text_color = new ColorSettings.Builder(
                "pref_badge_text_color_picker",
                context.getString(R.string.custom_badge_text_color),
                Color.WHITE)
                .setShowOpacityBar(true)
                .setDependencyKey("pref_change_badge_color")
                .setIcon(R.drawable.ic_colorize_24dp)
                .addDivider()
                .build();

        // This is the order handed to the section layout, with the badging row first.
        List<Settings> settingsList = EasySettings.createSettingsArray(badgingSettings,
                textinBadge,
                change_badge_size,
                use_custom_badge_color,
                custom_badge_color,
                custom_badge_text_color);

        EasySettings.inflateSettingsSectionLayout(context, inflater, parent,
                context.getString(R.string.icon_badging_title), settingsList);

        // Runs only after the section has been inflated, so the access check is applied to rows
        // that already exist.
        if (mIconBadgingObserver != null) {
            mIconBadgingObserver.onInit();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mIconBadgingObserver != null) {
            mIconBadgingObserver.unregister();
            mIconBadgingObserver = null;
        }
        super.onDestroyView();
    }

    /**
     * Also serves as the badging row's click listener. serviceEnabled remembers the last
     * listener-access result so that onClick and later callbacks can use it.
     */
    private static class IconBadgingObserver extends SettingsObserver.Secure
            implements RightIconSettings.IOnClickListener {

        private static final String NOTIFICATION_ENABLED_LISTENERS = "enabled_notification_listeners";

        private final Context context;
        private final RightIconSettings settings;
        private final FragmentManager mFragmentManager;
        private final ContentResolver mResolver;
        /**
         * Starts true until onInit, or an onSettingChanged call with badging on, writes the real
         * result.
         */
        private boolean serviceEnabled = true;

        IconBadgingObserver(Context context,
                            RightIconSettings settings,
                            ContentResolver resolver, FragmentManager fragmentManager) {
            super(resolver);
            this.context = context;
            this.settings = settings;
            this.mResolver = resolver;
            this.mFragmentManager = fragmentManager;
        }

        @Override
        public void onClick() {
            // The listener is attached only when access is missing or the device is below Oreo, so
            // on Oreo and above a click always shows the dialog. Below Oreo, a click with access
            // granted goes straight to the system listener settings, and a click without access
            // shows the dialog.
            if (!Utilities.ATLEAST_OREO && serviceEnabled) {
                ComponentName cn = new ComponentName(context, NotificationListener.class);
                Intent intent =
                        new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(":settings:fragment_args_key", cn.flattenToString());
                context.startActivity(intent);
            } else {
                new NotificationAccessConfirmation().show(mFragmentManager, "notification_access");
            }
        }

        @Override
        public void onSettingChanged(boolean enabled) {
            // When badging is off, the summary is the off text and serviceEnabled keeps its
            // previous value, so the frame and listener still follow the last access check.
            int desc = enabled ? R.string.icon_badging_desc_on
                    : R.string.icon_badging_desc_off;
            if (enabled) {
                String enabledListeners = android.provider.Settings.Secure.getString(mResolver,
                        NOTIFICATION_ENABLED_LISTENERS);
                final ComponentName cn = new ComponentName(context, NotificationListener.class);
                // This local shadows the field. The setting lists enabled listener components, so
                // a match on either the full or the short package/class form counts, and a null
                // value counts as missing.
                boolean serviceEnabled = enabledListeners != null &&
                        (enabledListeners.contains(cn.flattenToString()) ||
                                enabledListeners.contains(cn.flattenToShortString()));
                if (!serviceEnabled) {
                    this.serviceEnabled = false;
                    // Missing access replaces the on text with the missing-access title.
                    desc = R.string.title_missing_notification_access;
                } else {
                    this.serviceEnabled = true;
                }
            }
            settings.updateSummary(context.getString(desc));
            // The widget frame is visible only while access is missing.
            settings.setWidgetFrameVisible(!serviceEnabled);
            // Clicks are dropped only when access is granted on Oreo and above; in every other
            // case this object handles them.
            settings.setOnPreferenceClickListener(serviceEnabled && Utilities.ATLEAST_OREO ? null : this);
        }

        void onInit() {
            String enabledListeners = android.provider.Settings.Secure.getString(mResolver,
                    NOTIFICATION_ENABLED_LISTENERS);
            final ComponentName cn = new ComponentName(context, NotificationListener.class);
            boolean serviceEnabled = enabledListeners != null &&
                    (enabledListeners.contains(cn.flattenToString()) ||
                            enabledListeners.contains(cn.flattenToShortString()));
            this.serviceEnabled = serviceEnabled;
            // Unlike onSettingChanged, this takes the summary from access alone, without reading
            // the badging toggle: granted shows the on text and missing shows the missing-access
            // title.
            int desc = !serviceEnabled ? R.string.title_missing_notification_access
                    : R.string.icon_badging_desc_on;

            settings.updateSummary(context.getString(desc));
            settings.setWidgetFrameVisible(!serviceEnabled);
            settings.setOnPreferenceClickListener(serviceEnabled && Utilities.ATLEAST_OREO ? null : this);

        }
    }
}
