/*
 * Stand-in for the Android support library's ActivityCompat (not served here): only the call that
 * the app makes, handed on to the framework's own runtime-permission request (API 23+).
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below M nothing is called back, unlike the support library, which then reports the
        // current grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
