/*
 * Stand-in for Google Play services' availability check. It answers from the device's package
 * com.google.android.gms: missing (resolvable: the user can install it), installed but not part of
 * the system (not authentic, so not resolvable), or available. The served play-services-base
 * answers success only for a package signed with Google's own certificate, which no test device has.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo("com.google.android.gms", 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_INVALID;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * Ignores requestCode and OK only closes; Play services' dialog starts the resolution with
     * that code.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
