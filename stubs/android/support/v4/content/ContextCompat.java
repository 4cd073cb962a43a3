/*
 * Stand-in for the Android support library's ContextCompat (not served here): only the call that
 * the app makes, handed on to the framework's permission check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
