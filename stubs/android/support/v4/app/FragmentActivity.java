/*
 * Stand-in for the Android support library's FragmentActivity, which no registry serves. zxing's
 * IntentIntegrator names it (for support fragments, which this app has none of), so it has to load.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
