/*
 * Runs a full-screen ZXing camera scanner and turns one scanned code into two numbers for
 * PayGhabz. A 26-character result is split into its first 13 and last 13 characters. Each half
 * loses its leading zeros and is stored in PayGhabz.sh_ghh and PayGhabz.sh_pp, and then the
 * activity closes. Any other length shows a toast and closes without touching those fields. The
 * camera runs between onResume and onPause, and a granted camera permission also starts it.
 */
package transport.shata.developers.vara.com.shata.ChargeGhabz;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeGhabz extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    public static final int PERMISSION_REQUEST_CAMERA = 1;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);

        // The camera is not started here; onResume starts it, and a grant reported to
        // onRequestPermissionsResult starts it again.
        if (!haveCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    private boolean haveCameraPermission() {
        // Before API 23 permissions are granted at install, so this returns true without calling
        // checkSelfPermission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (permissions.length == 0 || grantResults.length == 0) {
            // Cancelled the permissions dialog
            return;
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA: {
                // Only the first entry is read, since CAMERA is the only permission requested; a
                // denial closes the scanner.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    public void startCamera(){
        // The result handler is registered before each start, so handleResult receives the next
        // decoded code.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    public void stopCamera(){
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.e("ddddd",rawResult.getText().toString());

        // Exactly 26 characters are required; the first half is characters 0 to 12 and the second
        // is 13 to 25.
        if (rawResult.getText().toString().length()!=26)
        {
            Toast.makeText(getApplicationContext(), "خطا در خواندن بارکد مجددا تلاش نمائید", Toast.LENGTH_SHORT).show();
            stopCamera();
            finish();
        }
        else {
            String ghabz = rawResult.getText().toString().substring(0, 13);
            String pay =  rawResult.getText().toString().substring(13, rawResult.getText().toString().length());

            // A 13-character half such as "0000012345678" is stored as "12345678".
            PayGhabz.sh_pp = trimLeadingZeros(pay);
            PayGhabz.sh_ghh = trimLeadingZeros(ghabz);

            Log.e(ghabz,PayGhabz.sh_ghh);
            Log.e(pay,PayGhabz.sh_pp);

            stopCamera();
            finish();
        }
    }

    /**
     * Returns the text from the first non-'0' character on, so "00120" gives "120", while "", "0"
     * and "000" all give "".
     */
    public static String trimLeadingZeros(String str) {
        for (int i=0;i<str.length();i++)
        {
            if (str.charAt(i)!='0')
                return str.substring(i);
        }
        return "";
    }
}
