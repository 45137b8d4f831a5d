package com.android.launcher3.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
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

    /** Watches Settings.Secure keys; the first key decides the state. */
    abstract class Secure extends ContentObserver implements SettingsObserver {
        private final ContentResolver mResolver;
        private String mKeySetting;

        public Secure(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        public void register(String keySetting, String... dependentSettings) {
            mKeySetting = keySetting;
            mResolver.registerContentObserver(Settings.Secure.getUriFor(mKeySetting), false, this);
            for (String setting : dependentSettings) {
                mResolver.registerContentObserver(Settings.Secure.getUriFor(setting), false, this);
            }
        }

        @Override
        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            onSettingChanged(Settings.Secure.getInt(mResolver, mKeySetting, 1) == 1);
        }
    }

    /** Watches Settings.System keys; the first key decides the state. */
    abstract class System extends ContentObserver implements SettingsObserver {
        private final ContentResolver mResolver;
        private String mKeySetting;

        public System(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        public void register(String keySetting, String... dependentSettings) {
            mKeySetting = keySetting;
            mResolver.registerContentObserver(Settings.System.getUriFor(mKeySetting), false, this);
            for (String setting : dependentSettings) {
                mResolver.registerContentObserver(Settings.System.getUriFor(setting), false, this);
            }
        }

        @Override
        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            onSettingChanged(Settings.System.getInt(mResolver, mKeySetting, 1) == 1);
        }
    }
}
