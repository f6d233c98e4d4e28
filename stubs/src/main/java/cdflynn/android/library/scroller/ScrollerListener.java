/*
 * Stand-in for BubbleScroller's ScrollerListener (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package cdflynn.android.library.scroller;

/**
 * Told where the user moves on a BubbleScroller.
 */
public interface ScrollerListener {

    /** The finger dragged to offset (0 top .. 1 bottom), which lies in this section. */
    void onScrollPositionChanged(float offset, int section);

    /** The user tapped this section without dragging. */
    void onSectionClicked(int section);
}
