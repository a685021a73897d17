/*
 * Gives page scripts, through its one method marked as a JavaScript interface, a JSON string
 * describing the app and device. The result has the form {"headers":[...]}, where each array entry
 * is a one-key object naming an x-htcs header and its value. The values come from the default
 * locale, the Build fields and SpecialistApplication, which also supplies the notification
 * registration id.
 */
package nl.lanneno.htc.specialist.activity;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

import nl.lanneno.htc.specialist.SpecialistApplication;
import nl.lanneno.htc.specialist.config.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public final class WebViewJavascriptInterface {
    /**
     * Weak, so the bridge object held by the page does not keep the activity alive;
     * getRequestHeaders needs the activity only for its application context.
     */
    private WeakReference<Activity> activityRef;

    public WebViewJavascriptInterface(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @JavascriptInterface
    public final String getRequestHeaders() {
        if (Config.debug) Log.d("WebViewJI", "App data requested.");

        JSONObject headers = new JSONObject();
        JSONArray headersArray = new JSONArray();
        try {
            // The array goes into the object first and is filled afterwards; the object holds the
            // same array, so later entries still appear in the output.
            headers.put("headers", headersArray);

            String languageCode = Locale.getDefault().getLanguage();
            String countryCode = Locale.getDefault().getCountry();
            // A few language codes from the default locale are rewritten, and country DK becomes
            // DA; for example a Czech locale with country CZ gives cz-CZ, and a Danish one gives
            // da-DA.
            if (languageCode.equals("cs"))
                languageCode = "cz";
            else if (languageCode.equals("el"))
                languageCode = "gr";
            else if (languageCode.equals("sl"))
                languageCode = "si";
            else if (languageCode.equals("tn"))
                languageCode = "tsn";
            if (countryCode.equals("DK"))
                countryCode = "DA";
            String htcsAcceptLanguage = "{\"x-htcs-accept-language\":\"" +
                    languageCode + "-" + countryCode + "\"}";
            headersArray.put(new JSONObject(htcsAcceptLanguage));

            String htcsAppName = "{\"x-htcs-app-name\":\"" +
                    SpecialistApplication.getAppName() + "\"}";
            headersArray.put(new JSONObject(htcsAppName));

            Activity activity = activityRef.get();
            String htcsApiUUID = "{\"x-htcs-app-uuid\":\"" +
                    SpecialistApplication.getAppUUID(activity.getApplicationContext()) + "\"}";
            headersArray.put(new JSONObject(htcsApiUUID));

            String htcsApiVersion = "{\"x-htcs-app-version\":\"" +
                    SpecialistApplication.getAppVersion(activity.getApplicationContext()) + "\"}";
            headersArray.put(new JSONObject(htcsApiVersion));

            String htcsBrand = "{\"x-htcs-brand\":\"" + Build.BRAND + "\"}";
            headersArray.put(new JSONObject(htcsBrand));
            String htcsDevice = "{\"x-htcs-device\":\"" + Build.DEVICE + "\"}";
            headersArray.put(new JSONObject(htcsDevice));
            String htcsManufacturer = "{\"x-htcs-manufacturer\":\"" + Build.MANUFACTURER + "\"}";
            headersArray.put(new JSONObject(htcsManufacturer));
            String htcsModel = "{\"x-htcs-model\":\"" + Build.MODEL + "\"}";
            headersArray.put(new JSONObject(htcsModel));
            String htcsOSVersion = "{\"x-htcs-os\":\"" + Build.VERSION.RELEASE + "\"}";
            headersArray.put(new JSONObject(htcsOSVersion));
            String htcsOSName = "{\"x-htcs-os-name\":\"" +
                    SpecialistApplication.getOSName() + "\"}";
            headersArray.put(new JSONObject(htcsOSName));

            // Get the device's notifications' id
            String htcsRegId = "{\"x-htcs-reg-id\":\"" +
                    SpecialistApplication.getAppRegId(activity.getApplicationContext()) + "\"}";
            headersArray.put(new JSONObject(htcsRegId));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("WebViewJI", e.getMessage());
        }
        // Logs the full header set on every call, whatever Config.debug says, unlike the message
        // at the top.
        Log.d("WebViewJI", headers.toString());
        return headers.toString();
    }
}
