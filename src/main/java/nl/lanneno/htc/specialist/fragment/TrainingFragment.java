package nl.lanneno.htc.specialist.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xwalk.core.XWalkView;

/**
 * Shows an XWalkView set from outside; nothing here creates it.
 */
public final class TrainingFragment extends Fragment {
    public XWalkView webView;

    ///
    /// Life cycle
    ///

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
// Returns the web view assigned to this fragment
        return webView;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
// Stops the loading of the web view
        if (webView != null)
            webView.stopLoading();
    }

    @Override
    public final void onPause() {
// Pauses the web view
        super.onPause();
        if (webView != null) {
            // pauseTimers acts on all XWalk views in the process, not only this one.
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    public final void onResume() {
// Resumes the web view
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    @Override
    public final void onDestroy() {
// Destroys the web view
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
