/*
 * Robolectric tests of the site page in MainActivity. They cover the headers the page reads
 * through the JavaScript interface, IMEI scanning from a scan link through to setImei in the page,
 * horizontal flings moving through the view's history, and the ImeiUtils rules. One activity is
 * set up for each test, and the fragment and its XWalkView are taken straight from
 * fragment_container.
 */
package nl.lanneno.htc.specialist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Locale;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.SpecialistApplication;
import nl.lanneno.htc.specialist.activity.MainActivity;
import nl.lanneno.htc.specialist.activity.WebViewJavascriptInterface;
import nl.lanneno.htc.specialist.util.ImeiUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebViewFragment fragment = (WebViewFragment) activity.getFragmentManager()
            .findFragmentById(R.id.fragment_container);
    private final XWalkView webView = fragment.webView;

    @Test
    public void pageGetsTheRequestHeaders() throws Exception {
        // Stored first, so that it comes back as x-htcs-reg-id.
        SpecialistApplication.setAppRegId(activity, "token-1");
        Locale locale = Locale.getDefault();
        // The default locale is changed to cs-CZ and restored in finally, so later tests in the
        // same JVM see the old locale even if reading fails.
        Locale.setDefault(new Locale("cs", "CZ"));
        WebViewJavascriptInterface bridge =
                (WebViewJavascriptInterface) webView.javascriptInterfaces.get("interface");
        JSONArray headers;
        try {
            headers = new org.json.JSONObject(bridge.getRequestHeaders()).getJSONArray("headers");
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(11, headers.length());
        // Headers come as eleven single-key objects in a fixed order. For the cs-CZ locale the
        // language is sent as cz-CZ, not copied as cs-CZ.
        assertEquals("cz-CZ", headers.getJSONObject(0).getString("x-htcs-accept-language"));
        assertEquals("Specialist", headers.getJSONObject(1).getString("x-htcs-app-name"));
        String uuid = headers.getJSONObject(2).getString("x-htcs-app-uuid");
        assertEquals(36, uuid.length());
        // A second call gives the same UUID, because the first one was stored.
        assertEquals(uuid, new org.json.JSONObject(bridge.getRequestHeaders())
                .getJSONArray("headers").getJSONObject(2).getString("x-htcs-app-uuid"));
        assertEquals("1.0", headers.getJSONObject(3).getString("x-htcs-app-version"));
        assertEquals("Android", headers.getJSONObject(9).getString("x-htcs-os-name"));
        assertEquals("token-1", headers.getJSONObject(10).getString("x-htcs-reg-id"));
    }

    private IntentForResult scan() {
        // The custom-scheme link is taken over and starts a scan activity for a result.
        assertTrue(fragment.webViewClient.shouldOverrideUrlLoading(webView, "htcspecialist://scan-imei"));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void scannedImeiGoesToThePage() {
        assertFalse(fragment.webViewClient.shouldOverrideUrlLoading(webView,
                "https://htcspecialist.com/news"));
        IntentForResult request = scan();
        // This is the scanner activity of the journeyapps barcode library.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity",
                request.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                request.intent.cloneFilter().putExtra("SCAN_RESULT", "490154203237518"));
        assertEquals("javascript:setImei('490154203237518');", webView.getUrl());

        request = scan();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                request.intent.cloneFilter().putExtra("SCAN_RESULT", "490154203237517"));
        // The same digits ending in 7 fail, so only a toast is shown and the page URL stays at the
        // earlier setImei call.
        assertEquals(activity.getString(R.string.barcode_not_imei), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:setImei('490154203237518');", webView.getUrl());
    }

    /**
     * Sends down, a single move at the midpoint, and up, 20 ms apart, as one gesture.
     */
    private void fling(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void horizontalFlingsMoveThroughTheHistory() {
        // The history now has two entries, and the second is current.
        webView.load("https://htcspecialist.com/second", null);

        // A 400 px fling from left to right goes back to the first URL.
        fling(100, 300, 500, 300);
        assertEquals("https://htcspecialist.com", webView.getUrl());
        fling(100, 100, 140, 100); // short
        fling(100, 100, 300, 600); // mostly vertical
        assertEquals("https://htcspecialist.com", webView.getUrl());
        fling(500, 300, 100, 300);
        // A fling from right to left goes forward to the second URL again.
        assertEquals("https://htcspecialist.com/second", webView.getUrl());
    }

    @Test
    public void imeiRules() {
        // Under Luhn, the doubled digits of 490154203237518 sum to 30 and the others to 30, which
        // makes 60, a multiple of 10; ending in 7 gives 59 instead.
        assertTrue(ImeiUtils.isValidImei("490154203237518"));
        assertFalse(ImeiUtils.isValidImei("490154203237517")); // Luhn sum
        // Fourteen digits, one short of an IMEI's fifteen.
        assertFalse(ImeiUtils.isValidImei("49015420323751")); // length
        assertFalse(ImeiUtils.isValidImei("4901542032375-8")); // not a digit
        // Only the htcspecialist scheme with the scan-imei host counts, and the query is ignored.
        assertTrue(ImeiUtils.isIMEIScanRequest(Uri.parse("htcspecialist://scan-imei?x=1")));
        assertFalse(ImeiUtils.isIMEIScanRequest(Uri.parse("https://scan-imei")));
        assertFalse(ImeiUtils.isIMEIScanRequest(Uri.parse("htcspecialist://scan")));
    }
}
