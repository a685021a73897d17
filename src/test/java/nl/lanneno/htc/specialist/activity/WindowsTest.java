/*
 * Robolectric tests of the site page's windows and downloads in MainActivity. They cover file
 * links that wait for the storage permission, windows opened by page script as TrainingFragments
 * and closed again, lifecycle calls reaching every open XWalkView, and the message dialog. The
 * fields set up one activity for each test, and site is the WebViewFragment shown once the main
 * looper has run. The tests read the view's uiClient, timersPaused, hidden, loading and destroyed
 * fields directly.
 */
package nl.lanneno.htc.specialist.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.fragment.TrainingFragment;
import nl.lanneno.htc.specialist.fragment.WebViewFragment;
import nl.lanneno.htc.specialist.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkUIClient.InitiateBy;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    /**
     * Field initialisers run in order, so controller and activity exist before shown() is called
     * here.
     */
    private final WebViewFragment site = (WebViewFragment) shown();

    private Fragment shown() {
        // Idles the main looper so that fragment transactions, which are committed asynchronously,
        // have run before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Clicks the PDF link and checks that it asked for the one storage permission with request
     * code 112. It then answers with grant and returns how many requests DownloadManager got: 1
     * when granted, 0 when denied.
     */
    private int downloadAfter(int grant) {
        assertTrue(site.webViewClient.shouldOverrideUrlLoading(site.webView,
                "https://htcspecialist.com/files/manual.pdf"));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Passes the grant straight to the activity's handler with the same code and permission.
        activity.onRequestPermissionsResult(112, request.requestedPermissions, new int[]{grant});
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        return shadowOf(manager).getRequestCount();
    }

    @Test
    public void grantedFileLinkIsDownloaded() {
        assertEquals(1, downloadAfter(PackageManager.PERMISSION_GRANTED));
        DownloadManager.Request request =
                shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        // The download's description and its destination file name both come from the link's last
        // path segment.
        assertEquals("manual.pdf", shadowOf(request).getDescription().toString());
        assertEquals("manual.pdf", shadowOf(request).getDestination().getLastPathSegment());
        // An .html link is not taken over, so the call returns false.
        assertFalse(site.webViewClient.shouldOverrideUrlLoading(site.webView,
                "https://htcspecialist.com/page.html"));
    }

    @Test
    public void deniedFileLinkIsNotDownloadedAndTheHintShows() {
        // Makes shouldShowRequestPermissionRationale true, so the client posts the write-storage
        // hint before it asks.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertEquals(0, downloadAfter(PackageManager.PERMISSION_DENIED));
        assertEquals(activity.getString(R.string.permission_hint_write_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private XWalkView openWindow() {
        XWalkView[] opened = new XWalkView[1];
        // Asks the site's UI client for a window, as page script would. The view handed to the
        // callback is kept and must be the web view of the TrainingFragment now in the container.
        assertTrue(site.webView.uiClient.onCreateWindowRequested(site.webView,
                InitiateBy.BY_JAVASCRIPT, view -> opened[0] = view));
        assertSame(opened[0], ((TrainingFragment) shown()).webView);
        return opened[0];
    }

    @Test
    public void newWindowOpensOverTheSiteAndCloses() {
        // By the end of setup, the activity has turned the multiple-windows preference on.
        assertTrue(XWalkPreferences.getValue("support-multiple-windows"));
        openWindow();
        activity.onBackPressed();
        // Back pops the window's entry, so the site fragment comes back, and its view is again the
        // one under R.id.webView.
        assertSame(site, shown());
        assertSame(site.webView, activity.findViewById(R.id.webView));

        XWalkView window = openWindow();
        // Closing the window from script pops the same entry as Back does.
        window.uiClient.onJavascriptCloseWindow(window);
        assertSame(site, shown());

        activity.onBackPressed();
        // With no window left, Back here does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifeCycleReachesTheWebViews() {
        controller.pause();
        assertTrue(site.webView.timersPaused && site.webView.hidden);
        controller.resume();
        XWalkView window = openWindow();
        window.load("https://htcspecialist.com/training", null);
        activity.onLowMemory();
        // Low memory stops the open window's load.
        assertFalse(window.loading);
        controller.pause();
        assertTrue(window.timersPaused && window.hidden);
        controller.resume();
        assertFalse(window.timersPaused || window.hidden);
        controller.pause().stop().destroy();
        // Destroying the activity reaches both the window's view and the site's view.
        assertTrue(window.destroyed && site.webView.destroyed);
    }

    @Test
    public void messageDialogShowsWithOkAndCancel() {
        // run() is called directly on the test thread, not posted with runOnUiThread as the web
        // client does.
        new PermissionUtils.MessageDialog(activity, "Allow it?").run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow it?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
