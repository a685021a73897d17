/*
 * Stand-in for Crosswalk's XWalkView, the web renderer that no registry serves. It renders and
 * fetches nothing: it keeps the clients and JS interfaces it is handed, the URLs it loads as its
 * history, and the state its life cycle calls leave it in.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {
    public final Map<String, Object> javascriptInterfaces = new HashMap<>();
    public XWalkResourceClient resourceClient;
    public XWalkUIClient uiClient;
    public boolean loading, timersPaused, hidden, destroyed;
    private final XWalkNavigationHistory history = new XWalkNavigationHistory();

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores content and only records the URL, unlike Crosswalk, which renders non-null
     * content with the URL as its base.
     */
    public void load(String url, String content) {
        history.add(url);
        loading = true;
    }

    public String getUrl() {
        return history.current();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public void setInitialScale(int scaleInPercent) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void stopLoading() {
        loading = false;
    }

    public void pauseTimers() {
        timersPaused = true;
    }

    public void resumeTimers() {
        timersPaused = false;
    }

    public void onHide() {
        hidden = true;
    }

    public void onShow() {
        hidden = false;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
