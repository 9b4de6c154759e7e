/*
 * Checks runtime permissions and requests the missing ones in one call. The outcome of a request
 * arrives later through the activity's permission-result callback with the given request code. A
 * false return therefore means the request is pending, not that it was refused.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /** True when all are granted; otherwise asks for the missing ones with that request code. */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        // Only the ungranted permissions are requested: if storage is granted and location is not,
        // only location is asked for.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        return checkPermissions(activity, new String[]{permission}, requestCode);
    }
}
