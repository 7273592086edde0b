/*
 * Scrolls a laid-out RecyclerView and checks the translations InterScrollListener gives to the ad
 * container, the ad view and the overlay. list() builds five 400 px rows in a 1080 x 1920 frame
 * and puts the container, with the id the listener looks for, in the third row, whose top starts
 * at 800. Fixed and moving modes differ only in what isFixedPosition returns.
 */
package com.calsavex.ads.listeners;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterScrollListenerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FrameLayout container;
    private final View adView = new View(context);
    private final View overlay = new View(context);

    private RecyclerView list(boolean fixed) {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new RecyclerView.LayoutManager());
        for (int i = 0; i < 5; i++) {
            FrameLayout row = new FrameLayout(context);
            row.setMinimumHeight(400);
            if (i == 2) {
                container = new FrameLayout(context);
                container.setId(R.string.dioAdContainerLayout);
                container.addView(adView);
                row.addView(container);
            }
            rv.addView(row, new RecyclerView.LayoutParams(1080, 400));
        }
        // Measure and layout must happen before scrolling so each row has its real top.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.addOnScrollListener(new InterScrollListener(2, 100, new adviews.ScrollableAd() {
            public boolean isFixedPosition() { return fixed; }
            public View getAdView() { return adView; }
            public boolean isOverlayStatic() { return false; }
            public View getOverlayView() { return overlay; }
        }));
        return rv;
    }

    @Test
    public void fixedModePinsContainerAndAdAtTheOffset() {
        RecyclerView rv = list(true);
        // 800 - 500 = 300. The container moves up 200 while the ad moves down 200, and the overlay
        // sits at 0.
        rv.scrollBy(0, 500); // the ad's row top at 300, below the offset
        assertEquals(-200f, container.getTranslationY(), 0f);
        assertEquals(200f, adView.getTranslationY(), 0f);
        assertEquals(0f, overlay.getY(), 0f);
        // Another 400 brings the top to 300 - 400 = -100. The container moves down 200, the ad's
        // offset drops to 0, and the overlay follows the row to -100.
        rv.scrollBy(0, 400); // the row top at -100, above the offset
        assertEquals(200f, container.getTranslationY(), 0f);
        assertEquals(0f, adView.getTranslationY(), 0f);
        assertEquals(-100f, overlay.getY(), 0f);
    }

    @Test
    public void movingModeHoldsTheAdOnceTheRowPassesTheOffset() {
        RecyclerView rv = list(false);
        // In moving mode the row at 300 leaves the ad at 0. At -100 the ad is shifted 200, while
        // the container stays at 0.
        rv.scrollBy(0, 500);
        assertEquals(0f, adView.getTranslationY(), 0f);
        rv.scrollBy(0, 400);
        assertEquals(200f, adView.getTranslationY(), 0f);
        assertEquals(0f, container.getTranslationY(), 0f);
    }
}
