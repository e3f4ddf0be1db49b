/*
 * Start screen with two cards: ghabz opens PayGhabz and charge opens BuyCharge. Each opens as a
 * new activity on top of this one, which stays in the back stack for the return.
 */
package transport.shata.developers.vara.com.shata.ChargeGhabz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import transport.shata.developers.vara.com.shata.R;

public class FirstPage extends AppCompatActivity {
    private CardView ghabz, charge;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);
        // context is this activity, kept in a field so the anonymous click listeners can pass it
        // to both the Intent and startActivity.
        context = this;
        ghabz = (CardView)findViewById(R.id.ghabz);
        charge = (CardView)findViewById(R.id.charge);

        ghabz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,PayGhabz.class));
            }
        });

        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,BuyCharge.class));
            }
        });
    }
}
