/*
 * Shows the About Us screen by inflating the activity_about_us layout, with no other logic or
 * state beyond that layout.
 */
package transport.shata.developers.vara.com.shata.AboutUs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import transport.shata.developers.vara.com.shata.R;

public class AboutUs extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

    }
}
