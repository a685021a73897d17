/*
 * Stand-in for Crosswalk's UI client: the renderer asks it to open and close a page's windows.
 */
package org.xwalk.core;

import android.webkit.ValueCallback;

public class XWalkUIClient {
    public enum InitiateBy { BY_USER_GESTURE, BY_JAVASCRIPT }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator,
                                           ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }
}
