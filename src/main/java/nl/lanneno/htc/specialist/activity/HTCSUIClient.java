/*
 * Answers a page's request for a new window by creating a TrainingFragment with its own XWalkView
 * and putting it in fragment_container on the back stack. It then hands that view back through the
 * callback, and a script closing the window pops the entry again. The activity is held weakly:
 * once it is gone, window creation returns false and closing does nothing.
 */
package nl.lanneno.htc.specialist.activity;

import android.app.Activity;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;

import nl.lanneno.htc.specialist.R;
import nl.lanneno.htc.specialist.fragment.TrainingFragment;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Opens a page's new window in a TrainingFragment on the back stack, and closes it again.
 */
public class HTCSUIClient extends XWalkUIClient {
    private final WeakReference<Activity> activityRef;

    public HTCSUIClient(XWalkView view, Activity activity) {
        super(view);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator,
                                           ValueCallback<XWalkView> callback) {
        Activity activity = activityRef.get();
        if (activity == null)
            return false;
        TrainingFragment trainingFragment = new TrainingFragment();
        trainingFragment.webView = new XWalkView(activity);
        // Each new view gets its own client of this type, so windows opened from a window open and
        // close the same way.
        trainingFragment.webView.setUIClient(new HTCSUIClient(trainingFragment.webView, activity));
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, trainingFragment)
                .addToBackStack(null)
                .commit();
        // commit() runs later on the main thread, so the fragment may not be attached yet when the
        // renderer gets the view; WindowsTest idles the main looper before it looks.
        callback.onReceiveValue(trainingFragment.webView);
        return true;
    }

    @Override
    public void onJavascriptCloseWindow(XWalkView view) {
        Activity activity = activityRef.get();
        // The top back-stack entry is popped whichever view asked to close.
        if (activity != null)
            activity.getFragmentManager().popBackStack();
    }
}
