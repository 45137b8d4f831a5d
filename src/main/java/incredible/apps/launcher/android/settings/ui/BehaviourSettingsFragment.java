/*
 * Builds the behaviour settings screen as two EasySettings sections, one for launcher behaviour
 * and one for vibration. When the allow_rotation resource is false, the behaviour section starts
 * with a rotation switch. Its enabled state and summary follow the system auto-rotate setting
 * through a content observer held in a field. onCreateView registers that observer and
 * onDestroyView releases it, so the two must stay paired. The double-tap row either starts the
 * system screen that activates this launcher's device admin or asks before revoking it, and its
 * icon shows a warning while admin is off.
 */
package incredible.apps.launcher.android.settings.ui;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.LeanDeviceAdmin;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.SettingsObserver;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.BasicSettings;
import incredible.apps.launcher.android.settings.BooleanSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.ListSettingsObject;
import incredible.apps.launcher.android.settings.RightIconSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;

import java.util.ArrayList;
import java.util.List;

public class BehaviourSettingsFragment extends Fragment implements IPrefConstants {

   /**
    * Non-null only between an onCreateView that took the rotation branch and the next
    * onDestroyView.
    */
   private SystemDisplayRotationLockObserver mRotationLockObserver;

  public static BehaviourSettingsFragment newInstance() {
    return new BehaviourSettingsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    LinearLayout linearLayout = rootView.findViewById(R.id.parent);
    Context context = linearLayout.getContext();
    // Stays false when no rotation switch is built, and it is read only when the observer exists.
    boolean isChecked = false;
    List<Settings> settingsList;

    // Both branches start with an empty mutable list. Only the branch where the resource is false
    // adds the rotation row first, so the rows added later follow it.
    if (getResources().getBoolean(R.bool.allow_rotation)) {
      settingsList = new ArrayList<>();
    } else {
      settingsList = new ArrayList<>();

      final boolean rotationEnabled;
      final ContentResolver resolver = getActivity().getContentResolver();
      final BooleanSettings rotationPref = new SwitchSettings.Builder(
              "pref_allowRotation",
              context.getString(R.string.allow_rotation_title),
              false)
              .addDivider().build();
      settingsList.add(rotationPref);

      // A missing value falls back to 1, so a device without the setting counts as auto-rotate on;
      // any stored value other than 1 counts as off.
      rotationEnabled = android.provider.Settings.System.getInt(resolver,
              android.provider.Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
      // The observer is kept in a field so onDestroyView can unregister it. Leaving it registered
      // would keep this context and the switch reachable from the content resolver.
      mRotationLockObserver = new SystemDisplayRotationLockObserver(context, rotationPref, resolver);
      // Watching this setting name lets changes made outside the launcher reach onSettingChanged
      // while the view exists.
      mRotationLockObserver.register(android.provider.Settings.System.ACCELEROMETER_ROTATION);
      isChecked = rotationEnabled;
    }

    RightIconSettings doubleTapPref = new RightIconSettings.Builder(
            "DoubleTap",
            context.getString(R.string.double_tap_to_lock_title))
            .setSummary(context.getString(R.string.double_tap_to_lock_summary))
            .addDivider()
            .build();

    // addAll appends the three rows after the optional rotation switch; the double-tap row sits
    // between two switches whose defaults are true.
    settingsList.addAll(EasySettings.createSettingsArray(new SwitchSettings.Builder(
              "pref_add_icon_to_home",
              context.getString(R.string.auto_add_shortcuts_label),
              true).setSummary(context.getString(R.string.auto_add_shortcuts_description)).addDivider().build(),
            doubleTapPref, new SwitchSettings.Builder(
              "pref_workspace_edit",
              context.getString(R.string.settings_edit_allow_title),
              true)
              .setOffText(context.getString(R.string.settings_edit_allow_summary_off))
              .setOnText(context.getString(R.string.settings_edit_allow_summary_on))
              .addDivider().build()));
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.behavior_pref_title), settingsList);

    // The current system value is pushed through the same callback that later changes use, so the
    // row's enabled state and summary are set once the section has been built. Nothing is pushed
    // when the resource allowed rotation, because then no observer exists.
    if (mRotationLockObserver != null) {
      mRotationLockObserver.onSettingChanged(isChecked);
    }

    // Resource id 0 is passed when device admin is already enabled, and the warning drawable when
    // it is not; this is evaluated once per onCreateView.
    doubleTapPref.setImgView(Utilities.isDeviceAdminEnabled(getActivity()) ? 0 : R.drawable.ic_warning);
    doubleTapPref.setOnPreferenceClickListener(new RightIconSettings.IOnClickListener() {
      @Override
      public void onClick() {
        // The click acts as a toggle. If admin is active, the removal dialog is shown and enabling
        // is skipped; otherwise the system add-admin screen opens.
        if (!disableDeviceAdmin()) {
          enableDeviceAdmin();
        }
      }
    });

    BooleanSettings vibrationPref = new SwitchSettings.Builder(
            "pref_vibration",
            context.getString(R.string.allow_vibration),
            true)//Default value is true; enable haptics
            .setSummary(context.getString(R.string.allow_vibration_sum))
            .addDivider().build();

    // One array serves as both labels and values, so the choice is stored exactly as shown; the
    // default "50" is a string, not a number.
    ListSettingsObject vibrationDuration = new ListSettingsObject.Builder(
            "pref_vibrationduration",
            context.getString(R.string.vibrationduration),
            "50")
            .setEntries(context.getResources().getStringArray(R.array.VibrationDurationValues))
            .setValues(context.getResources().getStringArray(R.array.VibrationDurationValues))
            .addDivider().build();

    // A plain row with only a key and a title; this file attaches no click handler to it.
    BasicSettings vibrationTest = new BasicSettings.Builder(
            "pref_vibrationdurationtest",
            context.getString(R.string.vibrationdurationtest))
            .addDivider().build();

    settingsList = EasySettings.createSettingsArray(vibrationPref, vibrationDuration, vibrationTest);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.allow_vibration), settingsList);

    return rootView;
  }

  /**
   * The observer is unregistered and cleared before super.onDestroyView so it stops sending
   * callbacks to views that are being torn down; the next onCreateView registers a new one.
   */
  @Override
  public void onDestroyView() {
    // Release the settings observer.
     if (mRotationLockObserver != null) {
         mRotationLockObserver.unregister();
         mRotationLockObserver = null;
     }
    super.onDestroyView();
  }


  /**
   * Starts the system ACTION_ADD_DEVICE_ADMIN screen for the LeanDeviceAdmin component, with the
   * double_tap_to_lock_hint text as the explanation. The user must confirm there, so admin is not
   * yet active when this returns.
   */
  private void enableDeviceAdmin() {
    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
            new ComponentName(getActivity(), LeanDeviceAdmin.class));
    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
            getResources().getString(R.string.double_tap_to_lock_hint));
    getActivity().startActivity(intent);
  }


  /**
   * Returns true when this launcher's admin component is active, after showing a confirmation
   * dialog. The admin is removed only if the user presses OK, and Cancel just dismisses the
   * dialog. A null manager or an inactive admin returns false without a dialog. The return value
   * reports that the dialog appeared, not that admin was removed.
   */
  private boolean disableDeviceAdmin() {
    final ComponentName deviceAdmin = new ComponentName(getActivity(), LeanDeviceAdmin.class);
    final DevicePolicyManager devicePolicyManager =
            (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

    if (devicePolicyManager != null
            && devicePolicyManager.isAdminActive(deviceAdmin)) {

      // The dialog's OK listener captures deviceAdmin and devicePolicyManager, which is why both
      // are final.
      new AlertDialog.Builder(getActivity())
              .setTitle(R.string.double_tap_to_lock_title)
              .setMessage(R.string.double_tap_to_lock_disable_warning)
              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  devicePolicyManager.removeActiveAdmin(deviceAdmin);
                }
              })
              .setNegativeButton(R.string.pl_cancel, null)
              .create()
              .show();
      return true;
    }
    return false;
  }

  /**
   * Links the system setting to the rotation row. The base class is constructed with the resolver,
   * and each onSettingChanged call enables or disables the row and chooses between the allowed and
   * blocked summaries.
   */
  private static class SystemDisplayRotationLockObserver extends SettingsObserver.System {
    private final BooleanSettings mRotationPref;
    private final Context context;

    public SystemDisplayRotationLockObserver(Context context, BooleanSettings rotationPref, ContentResolver resolver) {
      super(resolver);
        this.context = context;
        mRotationPref = rotationPref;
    }

    @Override
    public void onSettingChanged(boolean enabled) {
      mRotationPref.setEnabled(enabled);
      mRotationPref.updateSummary(context.getString(enabled ? R.string.allow_rotation_desc : R.string.allow_rotation_blocked_desc));
    }
  }
}
