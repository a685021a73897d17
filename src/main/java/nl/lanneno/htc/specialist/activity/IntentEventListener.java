package nl.lanneno.htc.specialist.activity;

import android.content.Intent;

/**
 * Receives the intents that MainActivity gets while it runs.
 */
public interface IntentEventListener {
    void onIntentReceived(Intent intent);
}
