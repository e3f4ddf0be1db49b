/*
 * Schedules a one-off JobScheduler job that runs NotificationServiceJob. The job waits at least
 * 1000 ms and asks for an unmetered network, but the 3000 ms override deadline lets it run by then
 * even if that condition is not met.
 */
package transport.shata.developers.vara.com.shata.Services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class AppSchedule {
    public static void scheduleNotificationJob(Context context) {
        ComponentName service = new ComponentName(context, NotificationServiceJob.class);
        // Because the job id is fixed at 0, scheduling again replaces any pending job with this id
        // instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(0, service);
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(3000); //For 3 sec delay
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        builder.setRequiresCharging(false);
        // From API 23 the typed getSystemService lookup is used, and both branches schedule the
        // same JobInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        } else {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

}
