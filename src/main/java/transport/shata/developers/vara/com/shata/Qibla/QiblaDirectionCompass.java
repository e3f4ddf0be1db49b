/*
 * Turns a compass image against the heading reported by the orientation sensor, so the image's
 * drawn north keeps pointing north. onCreate binds the views and gets the sensor service. onResume
 * registers the activity as the listener and onPause removes it, so readings arrive only while the
 * screen is in front. Each reading animates the image from the last angle to the new one, and
 * currentDegree carries the angle from one reading to the next.
 */
package transport.shata.developers.vara.com.shata.Qibla;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import transport.shata.developers.vara.com.shata.R;

public class QiblaDirectionCompass extends AppCompatActivity implements SensorEventListener {

    private ImageView image;
    /**
     * Angle where the previous animation ended. It becomes the start of the next animation, so
     * rotations follow on from each other without a jump.
     */
    private float currentDegree = 0f;

    private SensorManager mSensorManager;
    TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qiblah);

        image = (ImageView) findViewById(R.id.imageViewCompass);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        tvHeading.setText("N");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees, rounded here to a whole
        // degree. The image turns the opposite way to the device: a heading of 90 gives a target
        // of -90.
        float degree = Math.round(event.values[0]);
        float targetDegree = -degree;
        // Both pivots are 0.5 relative to the image itself, so it spins about its own centre.
        RotateAnimation ra = new RotateAnimation(currentDegree, targetDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(210);
        // Without fill-after the image would snap back to its layout angle once the 210 ms
        // animation ends.
        ra.setFillAfter(true);
        image.startAnimation(ra);
        currentDegree = targetDegree;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
