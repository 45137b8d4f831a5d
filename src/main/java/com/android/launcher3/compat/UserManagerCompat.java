/*
 * Wraps the system UserManager to list user profiles and to convert between UserHandle and the
 * serial numbers the launcher stores. One shared instance is kept, tied to the application
 * context.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The user profiles whose apps the launcher shows.
 */
public class UserManagerCompat {

    private static UserManagerCompat sInstance;

    private final Context mContext;
    private final UserManager mUserManager;

    public static synchronized UserManagerCompat getInstance(Context context) {
        // A call with a different application context replaces the instance, so the result is
        // always bound to the current application; synchronized stops two threads from creating it
        // at once.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private UserManagerCompat(Context context) {
        mContext = context;
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }
}
