/*
 * Decides for each URL the page opens. IMEI scan links go to the delegate fragment. Links whose
 * last path segment gives a content type other than text/html become a pending download.
 * Everything else loads as usual. For a download it stores downloadUrl and downloadDescription and
 * then asks for WRITE_EXTERNAL_STORAGE, so the activity's permission result can read both fields.
 * The fields must therefore be set before the request.
 */
package nl.lanneno.htc.specialist.activity;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.net.URLConnection;

import nl.lanneno.htc.specialist.util.ImeiUtils;
import nl.lanneno.htc.specialist.util.PermissionUtils;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Takes IMEI scan links to the delegate, and file links to a download that waits for the storage
 * permission (MainActivity.onRequestPermissionsResult starts it); other URLs load as usual.
 */
public class HTCSWebViewClient extends XWalkResourceClient {
    /**
     * Both references start empty, so until the owner assigns them, scan links are swallowed and
     * file links load as pages.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public WeakReference<HTCSWebViewClientDelegate> fragmentRef = new WeakReference<>(null);
    public String downloadUrl;
    public String downloadDescription;

    public interface HTCSWebViewClientDelegate {
        void onScanRequest(String url);
    }

    public HTCSWebViewClient(XWalkView view) {
        super(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        Uri uri = Uri.parse(url);
        if (ImeiUtils.isIMEIScanRequest(uri)) {
            HTCSWebViewClientDelegate delegate = fragmentRef.get();
            if (delegate != null)
                delegate.onScanRequest(url);
            // Returns true even without a delegate, so the scan URL never loads in the view.
            return true;
        }
        String fileName = uri.getLastPathSegment();
        // For example, manual.pdf gives a non-HTML type and is downloaded; page.html gives
        // text/html and loads normally. A URL with no path segment gives null and also loads
        // normally.
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        Activity activity = activityRef.get();
        if (type == null || type.equals("text/html") || activity == null)
            return super.shouldOverrideUrlLoading(view, url);

        downloadUrl = url;
        downloadDescription = fileName;
        // The hint is posted to the UI thread and the request follows at once, so both can show.
        // The request is made even when the permission is already held, so the download is left to
        // the result callback.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            activity.runOnUiThread(new PermissionUtils.WriteStorageHintDialog(activity));
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MainActivity.HTCS_PERMISSION_REQUEST_EXT_STORAGE);
        // True keeps the view from loading the file URL itself.
        return true;
    }
}
