/*
 * Keeps, in static state shared with the rest of the app, the set of notification keys for each
 * app and user. The set is filled when the system connects this listener service and updated on
 * each post and removal. getBadgeCount reads a set's size. Each change is reported to the one
 * registered listener by posting to the main thread. Group summaries are not counted, so a bundled
 * group counts only its children.
 */
package com.android.launcher3.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.android.launcher3.compat.UserManagerCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the notifications of each app, for the dots on their icons, once the user gave the
 * launcher notification access.
 */
public class NotificationListener extends NotificationListenerService {

    /** Told on the main thread when an app's notifications changed. */
    public interface NotificationsChangedListener {
        void onNotificationsChanged(String packageName);
    }

    /**
     * Keyed by package, "#" and profile serial number; each value holds notification keys, so an
     * updated notification posted again is not counted twice.
     */
    private static final HashMap<String, Set<String>> sNotifications = new HashMap<>();
    /**
     * False until the system connects the service and again after it disconnects; counts read 0
     * while it is false.
     */
    private static boolean sIsConnected;
    /**
     * Only one listener is kept: setting another replaces it, and null stops updates.
     */
    private static NotificationsChangedListener sListener;
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static void setNotificationsChangedListener(NotificationsChangedListener listener) {
        sListener = listener;
    }

    private static String key(Context context, String packageName, UserHandle user) {
        // For example, package com.example.mail in the profile with serial 0 gives
        // "com.example.mail#0".
        return packageName + "#" + UserManagerCompat.getInstance(context).getSerialNumberForUser(user);
    }

    /**
     * How many notifications the app has; 0 without notification access or while notification
     * dots are off in the system settings.
     */
    public static int getBadgeCount(Context context, String packageName, UserHandle user) {
        // The setting defaults to 1 when missing, so a device without it counts as having dots on.
        if (!sIsConnected || Settings.Secure.getInt(context.getContentResolver(),
                "notification_badging", 1) != 1) {
            return 0;
        }
        synchronized (sNotifications) {
            Set<String> keys = sNotifications.get(key(context, packageName, user));
            return keys == null ? 0 : keys.size();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sIsConnected = true;
        synchronized (sNotifications) {
            // Stale keys are cleared, then each active notification is replayed through
            // onNotificationPosted, so the counts start from what the system shows now.
            sNotifications.clear();
        }
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                onNotificationPosted(sbn);
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        sIsConnected = false;
        synchronized (sNotifications) {
            sNotifications.clear();
        }
        // Passes a null package name because every app's entries were dropped at once.
        notifyChanged(null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Summaries are skipped, so a group of three messages counts 3, not 4.
        if (sbn == null || (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        String key = key(this, sbn.getPackageName(), sbn.getUser());
        synchronized (sNotifications) {
            Set<String> keys = sNotifications.get(key);
            if (keys == null) {
                keys = new HashSet<>();
                sNotifications.put(key, keys);
            }
            keys.add(sbn.getKey());
        }
        notifyChanged(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) return;
        String key = key(this, sbn.getPackageName(), sbn.getUser());
        synchronized (sNotifications) {
            Set<String> keys = sNotifications.get(key);
            if (keys != null) {
                keys.remove(sbn.getKey());
                // Empty sets are removed so the map holds no package without notifications;
                // getBadgeCount gives 0 either way.
                if (keys.isEmpty()) sNotifications.remove(key);
            }
        }
        notifyChanged(sbn.getPackageName());
    }

    private static void notifyChanged(final String packageName) {
        // Posting to the main looper delivers the callback on the UI thread, and sListener is read
        // when the runnable runs, not when it is posted.
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onNotificationsChanged(packageName);
                }
            }
        });
    }
}
