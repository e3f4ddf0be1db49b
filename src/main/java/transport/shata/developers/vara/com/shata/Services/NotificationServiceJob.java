/*
 * Job that does nothing but start MyNotification. On O and later it uses startForegroundService,
 * since background service starts are restricted there, and startService on older versions.
 */
package transport.shata.developers.vara.com.shata.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NotificationServiceJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("test", "onStartJob");

        // Uses the application context so the started service is not tied to the job's lifecycle.
        Intent intent = new Intent(this.getApplicationContext(), MyNotification.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getApplicationContext().startForegroundService(intent);
        else
            getApplicationContext().startService(intent);

        // Starting the service is the whole job, so no work goes on after this.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("test", "onStopJob");
        // Returning true asks the scheduler to reschedule the job if the system stops it while it
        // is running.
        return true;
    }
}
