/*
 * Keeps values about this installation in the private SharedPreferences file "specialist": a
 * random UUID made on first request and reused after that, and the registration token saved by
 * setAppRegId. onCreate caches the app name in a static field, so getAppName returns null until
 * the Application has been created. The other getters read the package manager or the preferences
 * on every call, so each needs a Context.
 */
package nl.lanneno.htc.specialist;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Keeps the app's name and the values the site is sent about this installation: its UUID, version
 * and GCM token.
 */
public class SpecialistApplication extends Application {
    private static final String PREFERENCES = "specialist";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_REG_ID = "regId";
    private static String appName;

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppUUID(Context context) {
        SharedPreferences preferences = preferences(context);
        String uuid = preferences.getString(KEY_UUID, null);
        // On the first call a random UUID is stored with apply(), which updates the in-memory
        // preferences at once, so a second call in the same process returns the same 36-character
        // value, as PageTest checks.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is not found, so callers get null instead of an exception.
            return null;
        }
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getAppRegId(Context context) {
        // Gives an empty string, not null, until a token has been stored.
        return preferences(context).getString(KEY_REG_ID, "");
    }

    public static void setAppRegId(Context context, String regId) {
        preferences(context).edit().putString(KEY_REG_ID, regId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
