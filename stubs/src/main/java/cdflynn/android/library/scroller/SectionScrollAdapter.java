/*
 * Stand-in for BubbleScroller's SectionScrollAdapter (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package cdflynn.android.library.scroller;

/**
 * The sections a BubbleScroller shows: how many, their titles, and their weights (a section's
 * share of the scroller's height is its weight over the sum of all weights).
 */
public interface SectionScrollAdapter {

    int getSectionCount();

    String getSectionTitle(int section);

    int getSectionWeight(int section);
}
