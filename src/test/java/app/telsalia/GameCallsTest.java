/*
 * Calls h_2's game-facing methods directly and checks what reaches each event channel: "cocos" for
 * results returned to the game, "tga" and "fi" for analytics. The Facebook stubs are steered
 * through the static LoginManager.userToken and ShareDialog.error, which tearDown clears along
 * with callType. Dialogs are driven through Robolectric's ShadowAlertDialog, and the media player
 * through ShadowMediaPlayer.
 */
package app.telsalia;

import static com.cfqy.sdk.base.SdkTestSupport.events;
import static com.cfqy.sdk.base.SdkTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cfqy.sdk.base.MJSDK;
import com.cfqy.sdk.base.SdkTestSupport;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.m.t.s.h_2;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sdk.core.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private h_2 owner;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        MJSDK.callType = 2;
        MJSDK.currentActivity = SdkTestSupport.gameActivity();
        // The store must be ready because a successful login saves its token there.
        KeyValueStore.getInstance().init(MJSDK.currentActivity);
        owner = h_2.getInstance();
    }

    @After
    public void tearDown() {
        LoginManager.userToken = null;
        ShareDialog.error = null;
        MJSDK.callType = 0;
        SdkTestSupport.reset();
    }

    @Test
    public void facebookLoginCancelsWithoutAUserAndStoresTheToken() throws Exception {
        // With no token, login answers the game with 0 and empty fields and sends one "user
        // cancel" event. With a token, login answers 1 with the token, saves it under fbToken, and
        // adds no tga event, so the count stays at 1.
        owner.lgFb();
        assertTrue(settle(2000, () -> events("cocos").contains("onLoginFacebook 0::::")));
        assertEquals(List.of("tga_login_failed {\"stype\":\"facebook\",\"msg\":\"user cancel\"}"), events("tga"));

        LoginManager.userToken = "tok-1";
        owner.lgFb();
        assertTrue(settle(2000, () -> events("cocos").contains("onLoginFacebook 1::::tok-1")));
        assertEquals("tok-1", KeyValueStore.getInstance().getString("userinfo_local", "fbToken", ""));
        assertEquals(1, events("tga").size());
    }

    @Test
    public void loginFailuresSendOneEventEachWithTheirMessage() {
        // Each failure path sends one tga event and one 0 result. A null LoginResult becomes "no
        // token", the exception's message is passed on, and a null error gives an event with no
        // msg.
        FacebookLoginResultHandler handler = new FacebookLoginResultHandler(owner);
        handler.onSuccess(new LoginResult(null));
        handler.onError(new FacebookException("net down"));
        handler.onError(null);
        assertEquals(List.of(
                "tga_login_failed {\"stype\":\"facebook\",\"msg\":\"no token\"}",
                "tga_login_failed {\"stype\":\"facebook\",\"msg\":\"net down\"}",
                "tga_login_failed {\"stype\":\"facebook\"}"), events("tga"));
        assertEquals(3, events("cocos").stream().filter("onLoginFacebook 0::::"::equals).count());
    }

    @Test
    public void facebookShareResultsReachTheGame() throws Exception {
        // The three shares run with no token, then with a token, then with a share error, giving
        // results 0, 1, 0 in that order.
        owner.shFb("https://example.invalid/game");
        LoginManager.userToken = "tok-1";
        owner.shFb("https://example.invalid/game");
        ShareDialog.error = "network";
        owner.shFb("https://example.invalid/game");
        assertTrue(settle(2000, () -> events("cocos").size() == 3));
        assertEquals(List.of("onShareFacebook 0::::", "onShareFacebook 1::::", "onShareFacebook 0::::"), events("cocos"));
    }

    @Test
    public void dialogConfirmRunsThePendingActionOnce() throws Exception {
        owner.shDg("Claim?", 2, "gift", "3", "daily");
        settle(200, () -> false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The second click adds nothing, so the pending action runs once. The event carries mode
        // 2, "gift", an empty b, "3" and "daily"; the dialog text is not part of it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200, () -> false);
        assertEquals(List.of("mj_dialog_confirm {\"mode\":2,\"a\":\"gift\",\"b\":\"\",\"c\":\"3\",\"d\":\"daily\"}"), events("fi"));
    }

    @Test
    public void storagePermissionDialogAsksForThePermission() throws Exception {
        MJSDK.MJRqSP("Save screenshots?");
        settle(200, () -> false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200, () -> false);
        // Confirming asks for WRITE_EXTERNAL_STORAGE with request code 101.
        assertEquals(101, shadowOf(MJSDK.currentActivity).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(MJSDK.currentActivity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void mediaPlayerIsMarkedPreparedOnceReady() throws Exception {
        // ShadowMediaPlayer only prepares sources registered here, with a 1200 ms duration and no
        // preparation delay, so playerPrepared can turn true.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sounds/win.ogg"), new ShadowMediaPlayer.MediaInfo(1200, 0));
        owner.prMP("/sounds/win.ogg");
        assertTrue(settle(2000, () -> owner.playerPrepared));
    }
}
