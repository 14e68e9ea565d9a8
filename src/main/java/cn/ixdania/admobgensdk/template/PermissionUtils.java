/*
 * Returns true only when the app holds both the phone-state read permission and the
 * external-storage write permission, checked through ContextCompat.
 */
package cn.ixdania.admobgensdk.template;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(Context context) {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean result = true;
        for (String per : permissions) {
            // The loop does not stop at a denial, but one missing permission keeps the result
            // false.
            if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }
}
