/*
 * Obtains the GCM registration token on the IntentService worker thread, saves it through
 * SpecialistApplication.setAppRegId and subscribes it to every topic in topics. The instance-ID
 * listener service starts it whenever the token is refreshed.
 */
package nl.lanneno.htc.specialist.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.SpecialistApplication;

public class HTCSRegistrationIntentService extends IntentService {

    private static final String[] topics = {"global"};
    private static final String CLASS_NAME = "RegIntentService";

    public HTCSRegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Process refresh operations one at a time.
            synchronized (this) {
                InstanceID instanceID = InstanceID.getInstance(this);

                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        "GCM", null);

                Log.i(CLASS_NAME, "GCM Registration Token received");

                // A null or empty token skips both storing and subscribing.
                if (token != null && !token.isEmpty()) {
                    SpecialistApplication.setAppRegId(getApplicationContext(), token);
                    subscribeTopics(token);
                }
            }
        } catch (Exception e) {
            // Any failure, including an IOException from a subscription, ends the attempt here
            // with no retry; the token is already stored by then, and topics after the failing one
            // are not subscribed.
            Log.e(CLASS_NAME, "Failed to complete token refresh", e);
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);

        for (String topic : topics) {
            // The only topic gives "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
