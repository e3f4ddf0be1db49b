/*
 * Activity that shows the "title" and "desc" string extras of its starting intent in the title and
 * desc views.
 */
package transport.shata.developers.vara.com.shata.PushNotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

/**
 * A general notification from the hub, opened from the notification: its title and text.
 */
public class Push extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Bundle b = getIntent().getExtras();
        // Without extras the views keep the text from activity_push. An absent key gives null,
        // which TextView shows as empty text.
        if (b != null) {
            ((FontReshaperTextView) findViewById(R.id.title)).setText(b.getString("title"));
            ((FontReshaperTextView) findViewById(R.id.desc)).setText(b.getString("desc"));
        }
    }
}
