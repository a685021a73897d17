/*
 * Stand-in for Google's GCM topic subscriptions: each topic keeps the token subscribed to it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private final SharedPreferences topics;

    private GcmPubSub(Context context) {
        topics = context.getSharedPreferences("gcm_topics", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras)
            throws IOException {
        // Only stored here; GCM's subscribe calls its server.
        topics.edit().putString(topic, registrationToken).apply();
    }
}
