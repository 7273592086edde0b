/*
 * Moves an ad's views as its list row scrolls. Each scroll event finds the row at the stored
 * position and its ad container, then sets translations from the row's top edge, the offset and
 * the host's fixed-position and overlay flags.
 */
package com.calsavex.ads.listeners;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.R;

public final class InterScrollListener extends RecyclerView.OnScrollListener {

    public static final String FAILED_TO_GET_AD_VIEW = "Failed to get AD view.";

    public static final String TAG = "InterScrollListener";

    private adviews.ScrollableAd host;

    private int offset;

    private int position;

    public InterScrollListener(int pos, int offset, adviews.ScrollableAd ad) {
        this.host = ad;
        this.offset = offset;
        this.position = pos;
    }

    /**
     * Only redrawable hosts redraw the container's first child; a missing or non-group child is
     * printed and ignored.
     */
    private void invalidateChild(ViewGroup container) {
        if (host instanceof adviews.RedrawableAd) {
            try {
                ((ViewGroup) container.getChildAt(0)).invalidate();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ViewGroup row = null;

        int topOfAd;

        try {
            // Throws or returns null when the row is not laid out, and then nothing moves.
            row = (ViewGroup) recyclerView.getLayoutManager().findViewByPosition(this.position);
        } catch (Exception e) {
            Log.e(TAG, FAILED_TO_GET_AD_VIEW);
            e.printStackTrace();
        }

        if (row != null && row.getVisibility() == View.VISIBLE) {
            View container = row.findViewById(R.string.dioAdContainerLayout);

            if (container == null) {
                Log.e(TAG, FAILED_TO_GET_AD_VIEW);

                return;
            }

            topOfAd = row.getTop();

            // Keep the ad content in place while its row scrolls past
            if (host.isFixedPosition()) {
                // With offset 0 and row top 120, the container shifts up 120 and the ad view down
                // 120; at top -50, the container shifts down 50 and the ad view stays at 0.
                container.setTranslationY(-topOfAd+offset);
                host.getAdView().setTranslationY(Math.max(topOfAd - offset, 0));

                if (!host.isOverlayStatic()) {
                    host.getOverlayView().setY(Math.min(topOfAd, 0));
                }

                invalidateChild((ViewGroup) container);

            } else {
                // At row top -50 and offset 0 the ad view drops 50; at top 120 it stays at 0.
                host.getAdView().setTranslationY(Math.max(-topOfAd + offset, 0));
            }
        }
    }
}
