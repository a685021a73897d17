/*
 * Robolectric tests of messaging. A token refresh starts HTCSRegistrationIntentService, which
 * stores the token and subscribes it to /topics/global. A received message becomes a notification,
 * and tapping it opens the news page whether MainActivity is already running or starts fresh. The
 * GCM classes used here keep tokens and topics in shared preferences, and the tests read them back
 * from there.
 */
package nl.lanneno.htc.specialist.messaging;

import static nl.lanneno.htc.specialist.activity.StartTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.SpecialistApplication;
import nl.lanneno.htc.specialist.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void registrationKeepsAndSubscribesTheToken() {
        // startCommand calls onTokenRefresh, whose request to start the registration service is
        // recorded on the application, not run.
        Robolectric.buildService(HTCSInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(HTCSRegistrationIntentService.class.getName(),
                started.getComponent().getClassName());

        // onHandleIntent is called directly on the test thread, so the token and the subscription
        // are in preferences when it returns.
        Robolectric.buildService(HTCSRegistrationIntentService.class, started).create().get()
                .onHandleIntent(started);

        String token = SpecialistApplication.getAppRegId(application);
        assertFalse(token.isEmpty());
        // gcm_topics maps each topic to the token subscribed to it.
        assertEquals(token, application.getSharedPreferences("gcm_topics", Context.MODE_PRIVATE)
                .getString("/topics/global", null));
    }

    private Notification receive(Bundle data) {
        Robolectric.buildService(HTCSGcmListenerService.class,
                new Intent().putExtras(data)).create().startCommand(0, 1);
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // Returns the first notification posted, or null when none was posted.
        return shadowOf(manager).getAllNotifications().stream().findFirst().orElse(null);
    }

    /**
     * Builds data shaped like a GCM message: a notification bundle with title and body, and newsId
     * as a string.
     */
    private static Bundle message(String newsId) {
        Bundle notification = new Bundle();
        notification.putString("title", "Headline");
        notification.putString("body", "Story");
        Bundle data = new Bundle();
        data.putBundle("notification", notification);
        data.putString("newsId", newsId);
        return data;
    }

    @Test
    public void tappedNotificationOpensTheNewsPage() {
        Notification notification = receive(message("42"));
        assertEquals("Headline", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Story", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent returns the intent inside the PendingIntent, which is then used both ways
        // below.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // The app runs: the intent reaches onNewIntent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // The running activity gets the tap through onNewIntent.
        running.newIntent(tap);
        assertEquals("https://htcspecialist.com/news-pages/news/42", shownUrl(running.get()));

        // A fresh start.
        assertEquals("https://htcspecialist.com/news-pages/news/42",
                shownUrl(Robolectric.buildActivity(MainActivity.class, tap).setup().get()));
    }

    @Test
    public void messagesAndIntentsThatAreNotNewsGoNowhere() {
        // An empty message posts no notification.
        assertEquals(null, receive(new Bundle()));

        Intent tap = shadowOf(receive(message("no number")).contentIntent).getSavedIntent();
        // A newsId that is not a number still gives a notification, but its tap carries 0, where
        // -1 would mean the extra was left out.
        assertEquals(0L, tap.getLongExtra("newsId", -1));

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.newIntent(new Intent().putExtra("redirectUrl", "https://htcspecialist.com.evil.example/x"));
        running.newIntent(new Intent().putExtra("redirectUrl", "http://htcspecialist.com/x"));
        // A host that only begins with htcspecialist.com, and a plain http URL, are both ignored,
        // so the home page stays.
        assertEquals("https://htcspecialist.com", shownUrl(running.get()));
    }
}
