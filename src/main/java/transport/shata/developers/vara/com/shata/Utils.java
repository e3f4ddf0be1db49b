/*
 * Static helpers shared across screens: building styled AlertDialog builders, normalizing Persian
 * digits, checking strings and connectivity, reading a device identifier and resolving an image
 * URI to a file path. The dialog helpers all go through createAlertDialog, which sets a custom
 * title view and an optional message view and returns the builder so callers can add buttons,
 * adapters or cancel rules before calling show. The error and success variants add a
 * non-cancelable state and a positive button on top of it. The remaining methods are independent
 * of each other.
 */
package transport.shata.developers.vara.com.shata;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog.Builder;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;

/**
 * Static methods are located here
 */
public class Utils {

    /**
     * It takes a string and return alert dialog view of it
     *
     * @param align gravity of the message, Gravity.NO_GRAVITY = right
     */
    public static Builder createAlertDialog(Context context, String title, CharSequence message, int align) {
        Builder alertDialog = new Builder(context);

        // Density converts the 12 dp padding to pixels; on a density of 2.0 each side gets (int)
        // (12 * 2.0) = 24 px.
        float scale = context.getResources().getDisplayMetrics().density;

        //Title
        FontReshaperTextView alertTitle = new FontReshaperTextView(context);
        alertTitle.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        alertTitle.setTextColor(context.getResources().getColor(R.color.black));
        alertTitle.setPadding((int) (12 * scale), (int) (12 * scale), (int) (12 * scale), (int) (12 * scale));
        // OR-ing CENTER with itself is still CENTER, centering the title both ways.
        alertTitle.setGravity(Gravity.CENTER | Gravity.CENTER);
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        alertTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        alertTitle.setText(title);
        // A custom title view replaces the builder's default title, so setTitle is not used.
        alertDialog.setCustomTitle(alertTitle);

        //Message
        if (message != null) {
            FontReshaperTextView alertMessage = new FontReshaperTextView(context);
            alertMessage.setTextColor(context.getResources().getColor(R.color.black));
            // NO_GRAVITY is read as right alignment for right-to-left text; any other value is
            // applied unchanged.
            if (align == Gravity.NO_GRAVITY)
                alertMessage.setGravity(Gravity.RIGHT);
            else
                alertMessage.setGravity(align);
            alertMessage.setPadding((int) (12 * scale), (int) (12 * scale), (int) (12 * scale), (int) (12 * scale));
            alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            alertMessage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            alertMessage.setText(message);
            alertDialog.setView(alertMessage);
        }

        return alertDialog;
    }

    /**
     * Creates error alert with given string
     */
    public static Builder createAlertErrorDialog(Context context, CharSequence errorMessage) {
        // A null listener still gives a positive button, which closes the dialog when pressed.
        return createAlertErrorDialog(context, errorMessage, null);
    }

    /**
     * Creates error alert with given string
     */
    public static Builder createAlertErrorDialog(Context context, CharSequence errorMessage, DialogInterface.OnClickListener positiveButtonAction) {
        // Non-cancelable, so the dialog closes only through its button, never by back press or an
        // outside tap.
        return createAlertDialog(context, "خطا", errorMessage, Gravity.NO_GRAVITY)
                .setCancelable(false)
                .setPositiveButton("تایید", positiveButtonAction);
    }

    /**
     * Creates Success alert with given string
     */
    public static Builder createAlertSuccessDialog(Context context, CharSequence successMessage) {
        // Uses an empty title, so the title bar is still drawn, padded but without text.
        return createAlertSuccessDialog(context, "", successMessage, null);
    }

    /**
     * Creates Success alert with given string
     */
    public static Builder createAlertSuccessDialog(Context context, String title, CharSequence successMessage, DialogInterface.OnClickListener positiveButtonAction) {
        return createAlertDialog(context, title, successMessage, Gravity.NO_GRAVITY)
                .setCancelable(false)
                .setPositiveButton("تایید", positiveButtonAction);
    }

    /**
     * Converts Persian numbers to English
     */
    public static String toEnNumber(String num) {

        if (num == "")
            return "";

        //Persian numbers
        num = num.replaceAll("۰", "0");
        // Each call replaces one digit everywhere, e.g. "۱۲۳" becomes "123"; characters other than
        // the ten Persian digits pass through unchanged, and a null argument throws
        // NullPointerException at the first replaceAll.
        num = num.replaceAll("۱", "1");
        num = num.replaceAll("۲", "2");
        num = num.replaceAll("۳", "3");
        num = num.replaceAll("۴", "4");
        num = num.replaceAll("۵", "5");
        num = num.replaceAll("۶", "6");
        num = num.replaceAll("۷", "7");
        num = num.replaceAll("۸", "8");
        num = num.replaceAll("۹", "9");

        return num;
    }


    public static boolean isNullOrEmpty(String str) {
        // Also treats the literal text "null" as empty, as produced when a null value is turned
        // into a string.
        return str == null || str.isEmpty() || str.equals("null");
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, such as in airplane mode, counts as disconnected, as does one
        // that exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    public static String getDeviceId(Context context) {

        String deviceId = "";
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Tries sources in order: telephony device ID, then ANDROID_ID, then the SIM serial if
            // the result is still null or empty.
            if (telephonyManager.getDeviceId() != null)
                deviceId = telephonyManager.getDeviceId();
            else
                deviceId =
                        Settings.Secure.getString(
                                context.getApplicationContext().getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);

            if (deviceId == null || deviceId.isEmpty())
                deviceId = telephonyManager.getSimSerialNumber();

        } catch (Exception e) {
            // Any exception, such as a SecurityException when the phone permission is missing,
            // makes the result an empty string.
            deviceId = "";
        }

        // The SIM serial can itself be null, so null is mapped to "" and callers always get a
        // non-null string.
        if (deviceId != null)
            return deviceId;
        else
            return "";
    }

    /**
     * Resolves a document URI to a file path by taking the ID after the last ':' and looking it up
     * in external images; the document cursor is assumed non-empty. Returns null when no external
     * image has that ID (e.g. a document from downloads or a cloud provider).
     */
    public static String getPath(Context context, Uri uri) {
        Cursor column_cursor = context.getContentResolver().query(uri, null, null, null, null);
        column_cursor.moveToFirst();
        // Column 0 of the document row holds the document ID, for example "image:42".
        String document_id = column_cursor.getString(0);
        // Keeps only the part after the last ':', so "image:42" gives "42"; with no ':',
        // lastIndexOf returns -1 and the whole string is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        column_cursor.close();

        column_cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        if (column_cursor == null || !column_cursor.moveToFirst()) {
            if (column_cursor != null)
                column_cursor.close();
            return null;
        }

        // The DATA column of the matched image row holds its file path on storage.
        String path = column_cursor.getString(column_cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        column_cursor.close();
        return path;
    }

}
