/*
 * Stand-in for the permissions dispatcher library's helper, which no registry serves here; written
 * for this project from the two calls its dispatcher makes.
 */
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // This stub checks every permission named, while the library's own helper skips any
        // permission that the running SDK level does not define and counts it as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are results and every one is granted; a cancelled request has none.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
