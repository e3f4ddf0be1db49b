/*
 * Activity that only shows the activity_pay_ghabz_dialog layout, with no state or logic of its
 * own.
 */
package transport.shata.developers.vara.com.shata.ChargeGhabz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import transport.shata.developers.vara.com.shata.R;

public class PayGhabzDialog extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ghabz_dialog);
    }

}
