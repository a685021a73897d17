/*
 * Stand-in for Crosswalk's navigation history: the URLs an XWalkView loaded, and where it stands.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD, FORWARD }

    private final List<String> urls = new ArrayList<>();
    private int index = -1;

    void add(String url) {
        urls.subList(index + 1, urls.size()).clear();
        urls.add(url);
        index++;
    }

    String current() {
        return index < 0 ? null : urls.get(index);
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public boolean canGoForward() {
        return index < urls.size() - 1;
    }

    public void navigate(Direction direction, int steps) {
        int target = index + (direction == Direction.FORWARD ? steps : -steps);
        if (target >= 0 && target < urls.size())
            index = target;
    }
}
