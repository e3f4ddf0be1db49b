/*
 * Lets the user turn a background notification service on or off from one screen. onCreate asks
 * whether the service is currently running and sets the switch to match. After that, both the
 * switch and the text label start or stop the service through the same Context. The switch state
 * is the only record kept here; nothing is written to preferences.
 */
package transport.shata.developers.vara.com.shata.Settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.MyNotification;

public class Settings extends AppCompatActivity {
    private Context context;
    private SwitchCompat sd;
    private FontReshaperTextView notif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        sd = (SwitchCompat) findViewById(R.id.sd);
        notif = (FontReshaperTextView) findViewById(R.id.notif);
        // The switch is synced before its listener is attached, so this first setChecked starts or
        // stops nothing.
        if (isMyServiceRunning(MyNotification.class))
            sd.setChecked(true);
        else
            sd.setChecked(false);
        sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.e("hiiiiiiii",String.valueOf(isChecked));
                // Calling setChecked with the value the switch already has does not fire the
                // listener again, so these calls do not recurse.
                if (!isChecked) {
                    sd.setChecked(false);
                    context.stopService(new Intent(context, MyNotification.class));
                } else {
                    sd.setChecked(true);
                    context.startService(new Intent(context, MyNotification.class));
                }
            }
        });
        notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label flips the switch, and setChecked with a new value also fires
                // the checked-change listener above.
                if (sd.isChecked()) {
                    sd.setChecked(false);
                    context.stopService(new Intent(context, MyNotification.class));
                } else {
                    sd.setChecked(true);
                    context.startService(new Intent(context, MyNotification.class));
                }
            }
        });
    }

    /**
     * Walks the running services that ActivityManager reports and compares fully qualified class
     * names. It returns false when no entry matches, including when the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
