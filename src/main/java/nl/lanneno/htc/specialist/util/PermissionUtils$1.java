package nl.lanneno.htc.specialist.util;

import android.app.Activity;
import android.app.AlertDialog;

import nl.lanneno.htc.specialist.R;

/**
 * Shown as a Runnable so it can be posted to the UI thread. The activity must still be alive when
 * it runs.
 */
public final class PermissionUtils$1 implements Runnable {
    final Activity activity;

    public PermissionUtils$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both buttons only dismiss the dialog. No permission is requested from here.
        new AlertDialog.Builder(activity).setMessage(R.string.permission_hint_write_storage)
                .setPositiveButton("OK", null)
                .setIcon(android.R.drawable.stat_sys_warning).create().show();
    }
}
