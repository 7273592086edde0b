package adviews;

/** A scrollable ad whose creative is redrawn as it moves. */
public interface RedrawableAd extends ScrollableAd {
}
