package incredible.apps.launcher.android.search.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the search panel reads contacts and places calls with.
 */
public class Permission {

    public static boolean checkContactPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loaders run without an activity, so they only note the missing permission; the search
     * panel's prompt section (RecommendAdSection) asks the user, and a grant reloads contacts.
     */
    public static void askContactPermission() {
        Log.i("Permission", "Contacts permission missing: the search panel offers to ask for it");
    }
}
