package adviews;

import android.view.View;

/** An ad in a scrolling list that InterScrollListener keeps in view. */
public interface ScrollableAd {
    /** Whether the ad's container stays pinned at the offset while its row scrolls. */
    boolean isFixedPosition();

    View getAdView();

    /** Whether the overlay stays put instead of following the row. */
    boolean isOverlayStatic();

    /**
     * The overlay over the ad; isOverlayStatic decides whether it moves.
     */
    View getOverlayView();
}
