/*
 * Checks and requests the fine location permission for an Activity. The check looks only at fine
 * location, while the request asks for fine and coarse together, passing the caller's code through
 * to the permission result callback.
 */
package transport.shata.developers.vara.com.shata.Libraries;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class CheckPermission {
    public static boolean checkPermission(Activity activity){
        // Returns true only when fine location is granted; coarse alone returns false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode){
        // When a rationale should be shown, this branch only shows a long toast and makes no
        // request, so the caller must call again to actually ask.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(activity, "این برنامه به موقعیت یاب شما برای ارائه سرویس بهتر احتیاج دارد.", Toast.LENGTH_LONG).show();
        } else {
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCode);
        }
    }
}
