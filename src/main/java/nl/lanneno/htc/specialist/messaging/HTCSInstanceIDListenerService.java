package nl.lanneno.htc.specialist.messaging;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/************************************************************************************
 *
 * Starts the registration service when the GCM token is refreshed.
 */
public class HTCSInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public final void onTokenRefresh() {
        // A refreshed token must be fetched again and re-subscribed, which the registration
        // service does.
        Intent intent = new Intent(this, HTCSRegistrationIntentService.class);
        startService(intent);
    }
}
