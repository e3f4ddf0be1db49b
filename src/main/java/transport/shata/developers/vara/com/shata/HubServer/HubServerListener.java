/*
 * Groups the callback interfaces that HubServer uses to hand parsed server entities to screens;
 * the load, notification and get-message callbacks also receive the id string that came with each
 * event.
 */
package transport.shata.developers.vara.com.shata.HubServer;

import transport.shata.developers.vara.com.shata.Entity.DriverMessage;
import transport.shata.developers.vara.com.shata.Entity.Load;
import transport.shata.developers.vara.com.shata.Entity.NotificationPost;

public class HubServerListener {

    public interface OnGetMessageListener {
        void onGetMessage(DriverMessage driverMessage,String id);
    }

    public interface OnSendMessageListener {
        void onSendMessage(DriverMessage driverMessage);
    }

    public interface OnLoadChangeListener {
        void onLoadChange(Load load,String id);
    }

    public interface OnNotificationListener {
        void onNotification(NotificationPost notificationPost,String id);
    }
}
