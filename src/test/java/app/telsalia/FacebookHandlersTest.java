package app.telsalia;

import static com.cfqy.sdk.base.SdkTestSupport.events;
import static org.junit.Assert.assertEquals;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.r_2;
import com.facebook.m.t.s.h_2;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class FacebookHandlersTest {
    private h_2 owner;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        MJSDK.callType = 2;
        MJSDK.currentActivity = SdkTestSupport.gameActivity();
        KeyValueStore.getInstance().init(MJSDK.currentActivity);
        owner = h_2.getInstance();
    }

    @After
    public void tearDown() {
        MJSDK.callType = 0;
        SdkTestSupport.reset();
    }

    @Test
    public void loginWithTokenStoresItAndReportsSuccess() {
        new FacebookLoginHandler(owner).onSuccess(new r_2(new AccessToken("tok-1")));
        assertEquals("tok-1", KeyValueStore.getInstance().getString("userinfo_local", "fbToken", ""));
        assertEquals(List.of("onLoginFacebook 1::::tok-1"), events("cocos"));
        assertEquals(List.of(), events("tga"));
    }

    @Test
    public void failuresSendOneEventEachWithTheirMessage() {
        FacebookLoginHandler handler = new FacebookLoginHandler(owner);
        handler.onSuccess(new r_2(null));
        handler.a(new FacebookException("net down"));
        handler.onCancel();
        new FacebookLoginResultHandler(owner).a(null);
        assertEquals(List.of(
                "tga_login_failed {\"stype\":\"facebook\",\"msg\":\"no token\"}",
                "tga_login_failed {\"stype\":\"facebook\",\"msg\":\"net down\"}",
                "tga_login_failed {\"stype\":\"facebook\",\"msg\":\"user cancel\"}",
                "tga_login_failed {\"stype\":\"facebook\"}"), events("tga"));
        assertEquals(4, events("cocos").stream().filter("onLoginFacebook 0::::"::equals).count());
    }

    @Test
    public void shareResultsReachTheGame() {
        FacebookLoginCallback share = new FacebookLoginCallback(owner);
        share.onSuccess(new com.facebook.share.a_2());
        share.onCancel();
        share.a(new FacebookException("x"));
        assertEquals(List.of("onShareFacebook 1::::", "onShareFacebook 0::::", "onShareFacebook 0::::"), events("cocos"));
    }
}
