/*
 * Hosts one WebViewFragment that shows the site, picks its start page from an optional newsId
 * extra, and passes later events to it. New intents go through a weak listener reference, activity
 * results go straight to the fragment, and a granted storage permission completes a download that
 * the fragment's web view client left pending. Before building the page it checks Google Play
 * Services and starts the registration service only when they are available. It also sets
 * Crosswalk preferences for multiple windows and, on debuggable builds, remote debugging.
 */
package nl.lanneno.htc.specialist.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.fragment.WebViewFragment;
import nl.lanneno.htc.specialist.messaging.HTCSRegistrationIntentService;

import org.xwalk.core.XWalkPreferences;

public class MainActivity extends Activity {
    /**
     * Created in onCreate; onRequestPermissionsResult and onActivityResult dereference it, so they
     * rely on onCreate having run.
     */
    private WebViewFragment webViewFragment;
    /**
     * Holds the fragment that onNewIntent hands new intents to.
     */
    private WeakReference<IntentEventListener> intentListenerRef = new WeakReference<>(null);
    /**
     * Request code matched in onRequestPermissionsResult; it is package-visible, so other code in
     * this package can use the same code.
     */
    static final int HTCS_PERMISSION_REQUEST_EXT_STORAGE = 112;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

// Lets the content be laid out behind the system bars
        findViewById(R.id.fragment_container).
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

// Checks Google Play Services
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        boolean isGCMSupported;
        // A user-resolvable problem shows the error dialog and keeps the activity open, while any
        // other failure closes it; both paths leave isGCMSupported false, so the registration
        // service is not started.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e("MainActivity", "This device is not supported.");
                finish();
            }
            isGCMSupported = false;
        } else {
            isGCMSupported = true;
        }
        if (isGCMSupported) {
// Starts the registration service
            startService(new Intent(this, HTCSRegistrationIntentService.class));
        }

        String url = "https://htcspecialist.com";
        Intent mainActivityIntent = getIntent();
        if (mainActivityIntent.hasExtra("newsId")) {
            long newsId = mainActivityIntent.getExtras().getLong("newsId");
            url = "https://htcspecialist.com/news-pages/news/" + newsId;
        }

        FragmentManager fragmentManager = getFragmentManager();
// Create the fragment and add the initial url
        webViewFragment = new WebViewFragment();
        // The url must be set before the transaction commits, because the fragment loads it when
        // its view is first created.
        webViewFragment.url = url;
        if (webViewFragment.webView != null) {
            webViewFragment.webView.load(webViewFragment.url, null);
        }
// Add the fragment to the 'fragment_container' FrameLayout
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, webViewFragment);
        transaction.commit();
        // Lets onNewIntent pass later intents to this fragment without owning it.
        intentListenerRef = new WeakReference<>(webViewFragment);

        XWalkPreferences.setValue("support-multiple-windows", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Tests the FLAG_DEBUGGABLE bit of the installed application, so remote debugging is
            // turned on only for debuggable builds.
            boolean isDebuggable = (0 != (getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE));
            if (isDebuggable) {
                XWalkPreferences.setValue("remote-debugging", true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case HTCS_PERMISSION_REQUEST_EXT_STORAGE:
                // An empty grantResults array counts as a denial, and a denial leaves the pending
                // download fields in place.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
// Permission granted
                    HTCSWebViewClient webViewClient = webViewFragment.webViewClient;
                    Activity activity = webViewClient.activityRef.get();
                    if (activity != null && webViewClient.downloadUrl != null &&
                            webViewClient.downloadDescription != null) {
                        DownloadManager.Request request =
                                new DownloadManager.Request(Uri.parse(webViewClient.downloadUrl));
                        request.setDescription(webViewClient.downloadDescription);
                        // The description doubles as the notification title and as the file name
                        // in the public Downloads folder.
                        request.setTitle(webViewClient.downloadDescription);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.
                                Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.
                                DIRECTORY_DOWNLOADS, webViewClient.downloadDescription);
                        DownloadManager manager = (DownloadManager) activity.
                                getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.enqueue(request);
                        // Clearing both fields keeps a later grant from enqueuing the same
                        // download again.
                        webViewClient.downloadUrl = null;
                        webViewClient.downloadDescription = null;
                    }
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IntentEventListener listener = intentListenerRef.get();
        if (listener != null) {
            listener.onIntentReceived(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Only pops the fragment back stack; with no entries the press does nothing, because the
        // default handling is not called.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
// Transfers the result to the web view fragment so that the barcode scanner result can be
// retrieved
        webViewFragment.onActivityResult(requestCode, resultCode, intent);
    }
}
