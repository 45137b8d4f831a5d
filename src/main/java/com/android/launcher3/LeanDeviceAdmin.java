/*
 * Device-admin receiver that keeps the launcher's double-tap-to-lock setting in step with the
 * admin state: activation turns it on and deactivation turns it off.
 */
package com.android.launcher3;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import incredible.apps.launcher.android.R;

public class LeanDeviceAdmin extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The returned text is shown to the user before they confirm deactivation.
        return context.getString(R.string.double_tap_to_lock_disable_warning);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Utilities.setDoubleTapToLockEnabled(context, true);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Utilities.setDoubleTapToLockEnabled(context, false);
    }
}
