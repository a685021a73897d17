/*
 * Shows the site in a Crosswalk XWalkView and wires it to a resource client, a UI client, a
 * JavaScript bridge named "interface" and a gesture detector whose horizontal flings step through
 * the navigation history. The activity sets url before the view is created and forwards new
 * intents and activity results here. onScanRequest starts the ZXing scanner, and the scan comes
 * back through onActivityResult to the page's setImei function. The lifecycle callbacks pause,
 * resume and destroy the view.
 */
package nl.lanneno.htc.specialist.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.ref.WeakReference;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.activity.HTCSUIClient;
import nl.lanneno.htc.specialist.activity.HTCSWebViewClient;
import nl.lanneno.htc.specialist.activity.IntentEventListener;
import nl.lanneno.htc.specialist.activity.WebViewJavascriptInterface;
import nl.lanneno.htc.specialist.config.Config;
import nl.lanneno.htc.specialist.util.ImeiUtils;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

public final class WebViewFragment extends Fragment implements
        HTCSWebViewClient.HTCSWebViewClientDelegate, IntentEventListener,
        HorizontalSwipeEventListener {
    /**
     * Read by MainActivity; once set, onCreateView returns this same view instead of inflating a
     * new one.
     */
    public XWalkView webView;
    /**
     * Start url, set by MainActivity before the fragment is added and loaded when the view is
     * first created.
     */
    public String url;
    /**
     * MainActivity reads its pending download fields once storage permission is granted.
     */
    public HTCSWebViewClient webViewClient;
    private HTCSUIClient uiClient;

    /**
     * Created in onCreateView; the touch listener feeds every touch on the web view to it.
     */
    GestureDetector gestureDetector;

    ///
    /// Life cycle
    ///

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Reusing the existing view keeps the loaded page and its history when the fragment's view
        // is rebuilt; the url is not reloaded in that case.
        if (webView != null)
            return webView;
        // Inflate the layout, get the XWalkView and return it
        View view = inflater.inflate(R.layout.fragment_web_view, container,
                false);
        webView = view.findViewById(R.id.webView);
        Activity activity = getActivity();
        if (activity != null && webView != null) {
            HorizontalSwipeGestureListener gestureListener =
                    new HorizontalSwipeGestureListener(this);
            gestureDetector = new GestureDetector(activity,
                    gestureListener);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
        }

        // Initializes web view
        if (webView != null && activity != null) {
            webView.setInitialScale(0); // 0 uses the default scale

            // Initializes web view client and passes the current fragment as its delegate
            webViewClient = new HTCSWebViewClient(webView);
            // Both references are weak, so the client does not keep the activity or this fragment
            // alive; through the fragment reference the client reaches this
            // HTCSWebViewClientDelegate.
            webViewClient.activityRef = new WeakReference<>(activity);
            webViewClient.fragmentRef = new WeakReference<>(this);
            webView.setResourceClient(webViewClient);

            // Initializes the UI client
            uiClient = new HTCSUIClient(webView, activity);
            webView.setUIClient(uiClient);


            WebViewJavascriptInterface javascriptInterface = new WebViewJavascriptInterface(activity);
            // Page scripts see this object under the name "interface" and can call
            // getRequestHeaders on it.
            webView.addJavascriptInterface(javascriptInterface, "interface");
        }

        // Loads url if set (passed from activity)
        if (url != null && webView != null)
            webView.load(url, null);

        return webView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            Log.d("WebViewFragment", "onActivityResult() called with: " +
                    "requestCode = [" + requestCode + "], resultCode = [" +
                    resultCode + "], data = [" + intent + "]");
            // parseActivityResult returns null when the request code is not the scanner's, so
            // every other result goes to the XWalkView below.
            IntentResult result = null;
            if (intent != null)
                result = IntentIntegrator.parseActivityResult(requestCode,
                        resultCode, intent);
// Handles the scanned IMEI number (coming from barcode scanner)
            if (result != null && intent != null) {
                // The raw SCAN_RESULT extra is placed in a single-quoted JavaScript string only
                // after ImeiUtils accepts it.
                String contents = intent.getStringExtra("SCAN_RESULT");
                Log.d("WebViewFragment", "IMEI scanned: " + contents);
// Passes the scanned barcode to the page if it is a valid IMEI
                if (contents != null && contents.length() > 0
                        && ImeiUtils.isValidImei(contents))
                    webView.load("javascript:setImei('" + contents + "');", null);
// Otherwise shows toast to inform user about invalid result (not IMEI)
                else
                    Toast.makeText(getActivity(), R.string.barcode_not_imei, Toast.LENGTH_LONG).show();
            } else
                webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Stops the loading of the web view
        if (webView != null)
            webView.stopLoading();
    }

    @Override
    public final void onPause() {
        // Pauses the web view
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    public final void onResume() {
        // Resumes the web view
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    @Override
    public final void onDestroy() {
        // Destroys the web view
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }

    ///
    /// HorizontalSwipeEventListener
    ///
    @Override
    public final void onSwipeLeft() {
        Activity activity = getActivity();
        if (webView != null && activity != null) {
            XWalkNavigationHistory navigationHistory = webView.getNavigationHistory();
            // A right-to-left fling moves one step forward, and only when a forward entry exists.
            if (navigationHistory.canGoForward()) {
                navigationHistory.navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
            }
        }
    }

    @Override
    public final void onSwipeRight() {
        Activity activity = getActivity();
        if (webView != null && activity != null) {
            XWalkNavigationHistory navigationHistory = webView.getNavigationHistory();
            // A left-to-right fling goes one page back, like a browser back gesture.
            if (navigationHistory.canGoBack()) {
                navigationHistory.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            }
        }
    }

    @Override
    public final void onScanRequest(String url) {
        Log.d("WebViewFragment", "Calling barcode scanner: overriding loading for URL:" + url);
        // forFragment makes the scanner's result come back to this fragment's onActivityResult.
        IntentIntegrator.forFragment(this).initiateScan();
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        if (webView != null) {
// Handles a redirect URL passed with the intent
            if (intent.hasExtra("redirectUrl")) {
                Bundle bundle = intent.getExtras();
                String redirectUrl = bundle.getString("redirectUrl");
                // A url that fails isSiteUrl is logged and dropped, and the current page stays
                // loaded.
                if (redirectUrl == null || !isSiteUrl(redirectUrl))
                    Log.e("WebViewFragment", "Invalid url retrieved from intent");
                else {
                    if (Config.debug)
                        Log.d("WebViewFragment", "Redirecting to news item: " + redirectUrl);
                    webView.load(redirectUrl, null);
                }
            } else
                webView.onNewIntent(intent);
        }
    }

    private static boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("htcspecialist.com")
                || host.toLowerCase(java.util.Locale.US).endsWith(".htcspecialist.com"));
    }
}
