/*
 * Checks the privacy web overlay and its callbacks into the game's script bridge under
 * Robolectric. setUp clears the static fields that WebViewToolsWrapper and WebViewTools keep
 * between calls and empties the bridge's evaluated list. It then builds an AppActivity and calls
 * Init, so each test sees a fresh overlay. The page opens as a WebView child of the activity's
 * decor view, which webView finds. Callbacks land in Cocos2dxJavascriptJavaBridge.evaluated as
 * strings prefixed with the thread they ran on.
 */
package com.solbevio.privacywebtoolsJS;

import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebTest {
    private AppActivity game;

    @Before
    public void setUp() {
        WebViewToolsWrapper.wt = null;
        WebViewToolsWrapper.callBack = null;
        WebViewTools.isOpenSate = false;
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        WebViewToolsWrapper.Init(game);
    }

    /**
     * Scans only the direct children of the decor view and fails if more than one WebView is
     * there. Returns null when the overlay is closed.
     */
    private WebView webView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        WebView found = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof WebView) {
                assertNull("one WebView at most", found);
                found = (WebView) child;
            }
        }
        return found;
    }

    @Test
    public void openPutsOneWebViewOverTheGameAndCloseRemovesIt() throws Exception {
        // Opening loads the URL with JavaScript enabled and sets isOpenSate.
        WebViewToolsWrapper.openPrivacyWeb("https://example.invalid/privacy", "1", "en", "");
        WebView web = webView();
        assertNotNull(web);
        assertTrue(WebViewTools.isOpenSate);
        assertEquals("https://example.invalid/privacy", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A second open while the page is showing reuses the same WebView instead of adding
        // another.
        WebViewToolsWrapper.openPrivacyWeb("https://example.invalid/privacy", "1", "en", "");
        assertTrue(web == webView());

        WebViewToolsWrapper.wt.closeWebView();
        assertNull(webView());
        assertFalse(WebViewTools.isOpenSate);

        // After a close, another open with different arguments adds a view again.
        WebViewToolsWrapper.openPrivacyWeb("https://example.invalid/privacy", "0", "de", "");
        assertNotNull(webView());
    }

    @Test
    public void callbacksEvaluateOnceOnTheGlThread() throws Exception {
        // setCallback names the three script functions. Each callback appends its argument
        // directly to the function name.
        WebViewToolsWrapper.setCallback("onState", "onDelete", "onEmail");
        WebViewToolsWrapper.callBack.openWebStateCallBack("3");
        WebViewToolsWrapper.callBack.deletePlayerDataCallBack("g1");
        // Quotes in the argument are escaped with backslashes before evaluation, as the expected
        // text shows.
        WebViewToolsWrapper.callBack.openEmailCallBack("it's \"mail\"");
        assertTrue(settle(2000, () -> Cocos2dxJavascriptJavaBridge.evaluated.size() == 3));
        // Running the looper a further 200 ms with no new entries shows each callback is evaluated
        // only once.
        settle(200, () -> false);
        assertEquals(List.of("GLThread: onState3", "GLThread: onDeleteg1", "GLThread: onEmailit\\'s \\\"mail\\\""), Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void everyNavigationIsTakenAsAnInertJsCall() throws Exception {
        WebViewToolsWrapper.setCallback("onState", "onDelete", "onEmail");
        WebViewToolsWrapper.openPrivacyWeb("https://example.invalid/privacy", "1", "en", "");
        WebView web = webView();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, request("mjsdk://close")));
        assertNotNull(webView());
        assertTrue(client.shouldOverrideUrlLoading(web, request("x")));
        // Across both navigations exactly one evaluation happens: onState with nothing after the
        // name.
        assertTrue(settle(2000, () -> Cocos2dxJavascriptJavaBridge.evaluated.size() == 1));
        assertEquals("GLThread: onState", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
    }

    /**
     * Builds a main-frame GET request with a gesture and no headers, wrapping the given address.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
    }

    @Test
    public void restartClosesTheViewAndCounts() {
        // The count is compared with its value before the call, so the test does not depend on
        // where it starts.
        int before = WebViewToolsWrapper.getRestartTimes();
        WebViewToolsWrapper.openPrivacyWeb("https://example.invalid/privacy", "1", "en", "");
        // restartApp closes the overlay, raises the count by one and finishes the game activity.
        WebViewToolsWrapper.restartApp();
        assertNull(webView());
        assertFalse(WebViewTools.isOpenSate);
        assertEquals(before + 1, WebViewToolsWrapper.getRestartTimes());
        assertTrue(game.isFinishing());
    }
}
