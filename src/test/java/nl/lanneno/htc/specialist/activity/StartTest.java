/*
 * Robolectric tests of how MainActivity starts: it shows the home page, or a news page when the
 * intent has a newsId extra, and Google Play services decide whether HTCSRegistrationIntentService
 * starts. installPlayServices puts a com.google.android.gms package with the given flags on the
 * shadow package manager. The availability check counts that package as available only with
 * FLAG_SYSTEM, as not authentic without it, and as missing when it is not installed. shownUrl
 * reads the URL of the WebViewFragment in fragment_container, and MessagingTest uses it too.
 */
package nl.lanneno.htc.specialist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.fragment.WebViewFragment;
import nl.lanneno.htc.specialist.messaging.HTCSRegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static void installPlayServices(int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = flags;
        // Installed on the shared application's package manager, so it must come before the
        // activity is built; Robolectric resets this state between tests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The cast is unchecked, so this throws if another fragment, such as a TrainingFragment, is on
     * top.
     */
    public static String shownUrl(MainActivity activity) {
        return ((WebViewFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container)).webView.getUrl();
    }

    @Test
    public void launchShowsHomePageAndRegistersWithPlayServices() {
        installPlayServices(ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("https://htcspecialist.com", shownUrl(activity));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(HTCSRegistrationIntentService.class.getName(),
                service.getComponent().getClassName());
        // Services are available, so no error dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchWithNewsIdShowsThatNewsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("newsId", 42L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // The long extra 42 is added to the news-pages path.
        assertEquals("https://htcspecialist.com/news-pages/news/42", shownUrl(activity));
    }

    @Test
    public void playServicesErrorsSkipRegistration() {
        // Missing: the user can install them, so the dialog shows and the app stays.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no package installed, the check reports the service missing, which the user can
        // fix, so the dialog is shown and registration is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());

        // Not authentic: nothing the user can do, so the activity ends.
        installPlayServices(0);
        // Flags 0 leave out FLAG_SYSTEM, so this activity finishes during setup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
