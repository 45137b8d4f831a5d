package com.android.launcher3.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches a system or secure setting and reports it as on (1) or off through onSettingChanged on
 * every change; the caller reads the first state itself once its views exist.
 */
public interface SettingsObserver {

    /** Stops watching. */
    void unregister();

    /** Called with the setting's new state. */
    void onSettingChanged(boolean enabled);

    /** Watches keys of the secure or the system settings; the first key decides the state. */
    abstract class Table extends ContentObserver implements SettingsObserver {
        private final ContentResolver mResolver;
        private final boolean mSecure;
        private String mKeySetting;

        Table(ContentResolver resolver, boolean secure) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
            mSecure = secure;
        }

        public void register(String keySetting, String... dependentSettings) {
            mKeySetting = keySetting;
            mResolver.registerContentObserver(uri(mKeySetting), false, this);
            for (String setting : dependentSettings) {
                mResolver.registerContentObserver(uri(setting), false, this);
            }
        }

        private Uri uri(String key) {
            return mSecure ? Settings.Secure.getUriFor(key) : Settings.System.getUriFor(key);
        }

        @Override
        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            onSettingChanged((mSecure ? Settings.Secure.getInt(mResolver, mKeySetting, 1)
                    : Settings.System.getInt(mResolver, mKeySetting, 1)) == 1);
        }
    }

    /** Watches Settings.Secure keys. */
    abstract class Secure extends Table {
        public Secure(ContentResolver resolver) {
            super(resolver, true);
        }
    }

    /** Watches Settings.System keys. */
    abstract class System extends Table {
        public System(ContentResolver resolver) {
            super(resolver, false);
        }
    }
}
