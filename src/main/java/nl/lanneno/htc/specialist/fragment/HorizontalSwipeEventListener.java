/*
 * Callback pair for left and right horizontal flings.
 */
package nl.lanneno.htc.specialist.fragment;

public interface HorizontalSwipeEventListener {
    void onSwipeLeft();
    void onSwipeRight();
}
