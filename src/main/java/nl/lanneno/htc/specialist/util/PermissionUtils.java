package nl.lanneno.htc.specialist.util;

import android.app.Activity;
import android.app.AlertDialog;

import nl.lanneno.htc.specialist.R;

/**
 * Dialogs about permissions.
 */
public final class PermissionUtils {

    /**
     * Shown as a Runnable so it can be posted to the UI thread. The activity must still be alive when
     * it runs.
     */
    public static final class WriteStorageHintDialog implements Runnable {
        final Activity activity;

        public WriteStorageHintDialog(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // The OK button only dismisses the dialog. No permission is requested from here.
            new AlertDialog.Builder(activity).setMessage(R.string.permission_hint_write_storage)
                    .setPositiveButton("OK", null)
                    .setIcon(android.R.drawable.stat_sys_warning).create().show();
        }
    }

    /**
     * Same as WriteStorageHintDialog but with a caller-supplied message and an extra Cancel button.
     */
    public static final class MessageDialog implements Runnable {
        final Activity activity;
        final String message;

        public MessageDialog(Activity activity, String message) {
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
}
