/*
 * Drives the app wall screen, the exit prompt and the loading spinner under Robolectric, checking
 * what they show, which store links they open and which callbacks they raise. Each test starts
 * from SdkTestSupport.reset and a callback on AdCoreManager that records every event as a string
 * in heard, so assertions can compare the exact order of events. tearDown removes that callback so
 * it cannot reach other tests. Wall tests build AppWallActivity from an Intent, use settle to run
 * the main looper until the adapter and images appear, and find views by resource name through id.
 */
package com.calvonia.appwall;

import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvonia.adplugin.WfLoadingView;
import com.calvonia.adplugincore.AdCoreManager;
import com.cfqy.sdk.base.SdkTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.ResourceUtil;

@RunWith(RobolectricTestRunner.class)
public class AppWallScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by the recording callback and the assertions. JUnit makes a new instance for each
     * test method, so it starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        AdCoreManager.callback = new AdCoreManager.Callback() {
            public void onWallClose() { heard.add("close"); }
            public void onExit() { heard.add("exit"); }
            public void onAppClick(String pkg) { heard.add("click " + pkg); }
        };
    }

    @After
    public void tearDown() {
        AdCoreManager.callback = null;
    }

    /**
     * Writes an 8x8 PNG into the temporary folder and returns its path, so items carry a real
     * decodable image file. The rule deletes the folder after each test.
     */
    private String image(String name) throws Exception {
        File f = tmp.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Resolves resources by type and name in the app's package, so the tests need no generated R
     * constants.
     */
    private static int id(String type, String name) {
        return ResourceUtil.getResourceId(RuntimeEnvironment.getApplication().getPackageName(), type, name);
    }

    /**
     * setup() drives the activity through create, start and resume, so the returned activity
     * already has its layout inflated.
     */
    private AppWallActivity wall(Intent intent) {
        return Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started activity from the shadow's queue and returns its data URI, so
     * consecutive calls see successive launches in order.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void wallShowsBackgroundAndGridAndReportsClicks() throws Exception {
        // The first item supplies the large background and the rest fill the grid. The third item
        // has no image, so its cell must fall back to the placeholder.
        AppWallData data = new AppWallData(Arrays.asList(
                new AppWallData.AppItem(image("bg"), "com.game.big"),
                new AppWallData.AppItem(image("a"), "com.game.a"),
                new AppWallData.AppItem(null, "com.game.b")));
        AppWallActivity activity = wall(new Intent().putExtra("appwall", data));
        GridView grid = activity.findViewById(id("id", "grid"));
        ImageView background = activity.findViewById(id("id", "background"));
        // settle keeps idling the main looper, because the adapter and the decoded background only
        // appear after queued work runs.
        assertTrue(settle(3000, () -> grid.getAdapter() != null && background.getDrawable() instanceof BitmapDrawable));
        // The adapter reports four cells for the two remaining items.
        assertEquals(4, grid.getAdapter().getCount());

        // Cells are built straight from the adapter with no convertView. Position 0 is com.game.a
        // with an image, and position 1 is com.game.b without one.
        ImageView withImage = (ImageView) grid.getAdapter().getView(0, null, grid);
        ImageView placeholder = (ImageView) grid.getAdapter().getView(1, null, grid);
        assertTrue(settle(3000, () -> withImage.getDrawable() instanceof BitmapDrawable && placeholder.getDrawable() != null));
        // getCreatedFromResId shows the placeholder came from the appwallcellplaceholder drawable,
        // not from a decoded file.
        assertEquals(id("drawable", "appwallcellplaceholder"), shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        // A cell with an image opens its store details page. The image-less cell opens a publisher
        // search and is reported as WindforceAllApps, not under its own package.
        withImage.performClick();
        assertEquals("market://details?id=com.game.a", opened(activity));
        placeholder.performClick();
        assertTrue(opened(activity).startsWith("market://search?q=pub:"));
        background.performClick();
        assertEquals("market://details?id=com.game.big", opened(activity));
        // heard holds one click entry per tap, in tap order.
        assertEquals(List.of("click com.game.a", "click WindforceAllApps", "click com.game.big"), heard);

        // Tapping the title finishes the wall and adds close as the fourth event.
        activity.findViewById(id("id", "title")).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("close", heard.get(3));
    }

    @Test
    public void wallWithoutItemsKeepsAnEmptyGridAndBackCloses() throws Exception {
        // An Intent without the appwall extra gives the wall nothing to load.
        AppWallActivity activity = wall(new Intent());
        GridView grid = activity.findViewById(id("id", "grid"));
        // A condition that is never true makes settle run the looper for the full half second, so
        // any late adapter assignment would happen before the null check.
        settle(500, () -> false);
        assertNull(grid.getAdapter());
        // Back finishes the wall with the same close event that a title tap gives.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("close"), heard);
    }

    @Test
    public void landscapeWallUsesItsLayoutAndPlaceholder() throws Exception {
        AppWallData data = new AppWallData(Arrays.asList(new AppWallData.AppItem(null, "com.game.big")));
        // The oritention extra set to 1 selects the landscape layout, whose grid has four columns.
        AppWallActivity activity = wall(new Intent().putExtra("oritention", 1).putExtra("appwall", data));
        GridView grid = activity.findViewById(id("id", "grid"));
        ImageView background = activity.findViewById(id("id", "background"));
        assertTrue(settle(3000, () -> grid.getAdapter() != null && background.getDrawable() != null));
        assertEquals(4, grid.getNumColumns());
        // With no image on the background item, the landscape placeholder drawable is shown.
        // Tapping it reports WindforceAllApps instead of com.game.big.
        assertEquals(id("drawable", "bigplaceholderlandscape"), shadowOf(background.getDrawable()).getCreatedFromResId());
        background.performClick();
        assertEquals(List.of("click WindforceAllApps"), heard);
    }

    @Test
    public void exitModeYesExitsAndNoCloses() {
        // The exit extra turns the wall into an exit prompt. Yes reports exit and no reports
        // close, in both orientations, and both finish the activity.
        AppWallActivity yes = wall(new Intent().putExtra("exit", true));
        yes.findViewById(id("id", "exityes")).performClick();
        assertTrue(yes.isFinishing());
        AppWallActivity no = wall(new Intent().putExtra("exit", true).putExtra("oritention", 1));
        no.findViewById(id("id", "exitno")).performClick();
        assertTrue(no.isFinishing());
        assertEquals(List.of("exit", "close"), heard);
    }

    @Test
    public void exitPromptYesNoAndBack() {
        // ExitActivity needs no extras. Back behaves like no and reports close.
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(id("id", "exityes")).performClick();
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
        no.findViewById(id("id", "exitno")).performClick();
        ExitActivity back = Robolectric.buildActivity(ExitActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(yes.isFinishing() && no.isFinishing() && back.isFinishing());
        assertEquals(List.of("exit", "close", "close"), heard);
    }

    /**
     * Measures and lays out the spinner at 200x200, then draws it on a canvas whose drawLine
     * records each stroke's endpoints and paint alpha instead of drawing.
     */
    @Test
    public void spinnerDrawsTwelveStrokes() {
        WfLoadingView spinner = new WfLoadingView(RuntimeEnvironment.getApplication());
        spinner.measure(android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 200, 200);
        List<String> strokes = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                strokes.add(x0 + "," + y0 + "-" + x1 + "," + y1 + "@" + paint.getAlpha());
            }
        };
        spinner.draw(canvas);
        assertEquals(12, strokes.size());
        // The first stroke runs straight up from 20 px above the centre (100,100) to 40 px above
        // it, at y 80 and y 60.
        assertTrue(strokes.get(0).startsWith("100.0,80.0-100.0,60.0@"));
        // The substring from @ is the alpha, so twelve distinct values mean every stroke has its
        // own opacity.
        assertEquals(12, strokes.stream().map(s -> s.substring(s.indexOf('@'))).distinct().count());
    }

    @Test
    public void remeasuringKeepsOneAnimator() {
        // redraws[0] counts invalidations of a view measured once. redraws[1] counts those of a
        // view measured three times with different heights.
        int[] redraws = new int[2];
        WfLoadingView once = new WfLoadingView(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() { redraws[0]++; }
        };
        WfLoadingView thrice = new WfLoadingView(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() { redraws[1]++; }
        };
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY);
        once.measure(spec, spec);
        for (int i = 0; i < 3; i++) {
            // Adding i + 1 to the spec changes only its size bits, so the heights are 201, 202 and
            // 203 while the mode stays EXACTLY.
            thrice.measure(spec, spec + i + 1);
        }
        // Counts caused by measuring are dropped, so only invalidations driven by the animation
        // over the next 200 ms are compared.
        redraws[0] = redraws[1] = 0;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(redraws[0] > 0);
        // Equal counts show that measuring again did not start extra animators that would
        // invalidate more often.
        assertEquals(redraws[0], redraws[1]);
    }
}
