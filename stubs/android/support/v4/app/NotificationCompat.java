// Stand-in for the Android support library (android.support.v4.app.NotificationCompat): a builder
// of framework notifications. Notifications go to one channel named after the app, which the
// framework needs before it shows them.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    static final String CHANNEL_ID = "default";

    public static class Builder {
        private final Context context;
        private final Notification.Builder builder;

        public Builder(Context context) {
            this.context = context;
            builder = new Notification.Builder(context, CHANNEL_ID);
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Notification build() {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The support builder never creates a channel, and its one-argument constructor sets
            // none; this stub always posts to the fixed "default" channel and creates it on the
            // first build, named after the app's label, with default importance.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
            return builder.build();
        }
    }
}
