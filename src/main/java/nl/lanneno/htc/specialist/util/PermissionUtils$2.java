package nl.lanneno.htc.specialist.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Same as PermissionUtils$1 but with a caller-supplied message and an extra Cancel button.
 */
public final class PermissionUtils$2 implements Runnable {
    final Activity activity;
    final String message;

    public PermissionUtils$2(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // OK and Cancel both pass null listeners, so each just closes the dialog and nothing
        // distinguishes the choice.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .setIcon(android.R.drawable.stat_sys_warning).create().show();
    }
}
