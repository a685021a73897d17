/*
 * Turns each incoming GCM message that carries a nested "notification" bundle into a system
 * notification. Title and body come from that bundle, while pushId and newsId come from the
 * top-level data. newsId is parsed to a long and passed, with pushId and a derived news-page URL,
 * as extras to MainActivity when the notification is tapped. Every notification is posted under
 * the same id, so a new message replaces the one still shown.
 */
package nl.lanneno.htc.specialist.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.activity.MainActivity;
import nl.lanneno.htc.specialist.config.Config;

public class HTCSGcmListenerService extends GcmListenerService {

    private static final String CLASS_NAME = "GcmListenerService";

    private enum Category {
        NEWS (R.string.news_notification_title),
        CHALLENGE_UPDATE (R.string.challenge_notification_title);

        int titleRes;
        int prefixRes;

        Category(int titleRes) {
            this.titleRes = titleRes;
            this.prefixRes = R.string.notification_prefix;
        }
    }
    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public final void onMessageReceived(String from, Bundle data) {
        Bundle notification = data.getBundle("notification");

        // Messages with no nested notification bundle are dropped silently; nothing is shown or
        // logged.
        if (notification != null) {
            String message = notification.getString("body");
            String title = notification.getString("title");
            String pushId = data.getString("pushId");

            String newsId = data.getString("newsId");
            // Stays 0 when newsId is missing or not a number, and the extras and URL then carry 0.
            long newsIdLong = 0L;

            try {
                if (newsId != null) {
                    // For example "42" becomes 42L, while "4x2" throws, is logged, and leaves the
                    // value at 0.
                    newsIdLong = Long.parseLong(newsId);
                }
            }
            catch (NumberFormatException e) {
                Log.e(CLASS_NAME, e.getMessage());
            }
            if (Config.debug) {
                Log.d(CLASS_NAME, "From: " + from);
                Log.d(CLASS_NAME, "Title: " + title);
                Log.d(CLASS_NAME, "Body: " + message);
                Log.d(CLASS_NAME, "Push Id: " + pushId);
                Log.d(CLASS_NAME, "News Id: " + newsIdLong);
            }

            if (Config.debug) {
                String debugMessage = String.format("pushId: %s newId: %s title:%s body:%s",
                        pushId, newsIdLong, title, message);

                Log.d(CLASS_NAME, debugMessage);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Intent that opens the news item in the main activity
            Intent newsIntent = new Intent(this, MainActivity.class);
            newsIntent.putExtra("pushId", pushId);
            newsIntent.putExtra("newsId", newsIdLong);
            // For newsId 42 the URL path ends in /news-pages/news/42.
            newsIntent.putExtra("redirectUrl",
                    String.format("%s/news-pages/news/%s", "https://htcspecialist.com", newsIdLong));

            // Reuses a MainActivity already on top, which then gets onNewIntent, and closes any
            // activities stacked above an existing one.
            newsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 is shared by every message, so FLAG_UPDATE_CURRENT overwrites the
            // extras of the existing PendingIntent, and an older notification would open the
            // newest item.
            PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int iconColor = ContextCompat.getColor(this, R.color.colorAccent);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(iconColor)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);

            // Enum hashCode is identity-based, so the id is fixed within one process and each
            // message replaces the previous notification rather than stacking.
            notificationManager.notify(Category.NEWS.hashCode(), notificationBuilder.build());
            if (Config.debug) Log.d(CLASS_NAME, "Message handled");
        }
    }
}
