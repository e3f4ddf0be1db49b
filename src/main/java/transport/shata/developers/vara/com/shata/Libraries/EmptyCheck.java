/*
 * Flags an empty Persian text field by showing a short toast built from its hint.
 */
package transport.shata.developers.vara.com.shata.Libraries;

import android.content.Context;
import android.widget.Toast;

import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;

public class EmptyCheck {
    public boolean check_empty(PersianEditText view, Context context){
        // Text made only of spaces is not empty, so it returns false. getHint() must not be null,
        // or toString() throws.
        if(view.getText().toString().isEmpty()){
            Toast.makeText(context, view.getHint().toString() + " نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
