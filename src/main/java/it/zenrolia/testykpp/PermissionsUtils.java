package it.zenrolia.testykpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

/**
 * Remembers which runtime permissions the user has denied, so that a later denial with "never ask
 * again" can be told apart from a permission that was simply never asked for: in both cases the
 * system offers no rationale.
 */
public class PermissionsUtils {
    private static final String PREFS_NAME = "permissions";

    /**
     * Records that the user denied this permission.
     */
    public static void setShouldShowStatus(Context context, String permission) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(permission, true).apply();
    }

    /**
     * True when a denial was recorded and the system no longer offers the rationale, so asking
     * again would show nothing and the user must change the permission by hand.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(permission, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
