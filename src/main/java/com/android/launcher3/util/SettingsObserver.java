package com.android.launcher3.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches a system or secure setting that holds 1 for on, and reports it on change.
 */
public interface SettingsObserver {

    /** Starts watching the key (and the dependent keys); reports the current value at once. */
    void register(String settingKey, String... dependentSettingKeys);

    void unregister();

    void onSettingChanged(boolean isEnabled);

    abstract class Secure extends ContentObserver implements SettingsObserver {
        private final ContentResolver mResolver;
        private String mKeySetting;

        public Secure(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        @Override
        public void register(String settingKey, String... dependentSettingKeys) {
            mKeySetting = settingKey;
            mResolver.registerContentObserver(Settings.Secure.getUriFor(mKeySetting), false, this);
            for (String setting : dependentSettingKeys) {
                mResolver.registerContentObserver(Settings.Secure.getUriFor(setting), false, this);
            }
            onChange(true);
        }

        @Override
        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onSettingChanged(Settings.Secure.getInt(mResolver, mKeySetting, 1) == 1);
        }
    }

    abstract class System extends ContentObserver implements SettingsObserver {
        private final ContentResolver mResolver;
        private String mKeySetting;

        public System(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        @Override
        public void register(String settingKey, String... dependentSettingKeys) {
            mKeySetting = settingKey;
            mResolver.registerContentObserver(Settings.System.getUriFor(mKeySetting), false, this);
            for (String setting : dependentSettingKeys) {
                mResolver.registerContentObserver(Settings.System.getUriFor(setting), false, this);
            }
            onChange(true);
        }

        @Override
        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onSettingChanged(Settings.System.getInt(mResolver, mKeySetting, 1) == 1);
        }
    }
}
