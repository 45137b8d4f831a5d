package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;

/**
 * Keeps the notifications of each app, for the dots on their icons.
 */
public class NotificationListener extends NotificationListenerService {
}
