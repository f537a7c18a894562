/*
 * Covers push-token handling: a refreshed token must be saved through config and sent to the
 * store, and the loading screen MainActivity must resend whatever token config already holds and
 * subscribe to the global topic. The network calls are observed only through log output, which
 * logged searches in ShadowLog by tag and text. StoreStandIn is started first so the token
 * requests have a server to reach.
 */
package com.galvetia.istylleapp;

import com.galvetia.istylleapp.Ced_MageNative_Notification.MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MyFirebaseInstanceIDService;
import com.galvetia.istylleapp.Ced_MageNative_Notification.config;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/** Starts from the push service's hand-off: a token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Before
    public void startStore() throws Exception {
        // Started before any activity is built, because MainActivity sends the stored token as
        // soon as it is set up.
        StoreStandIn.start();
    }

    /**
     * True if any log entry under the tag contains the text; a substring match lets one JSON field
     * of a logged answer be checked on its own.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRefreshedTokenIsStoredAndSentAndTheLoadingScreenSubscribesToGlobal() throws Exception {
        // The loading screen is set up first; its subscription to global is what the second
        // condition below waits for.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // Read back after the refresh so the stored and sent values can be compared with the token
        // the refresh produced.
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new config(RuntimeEnvironment.getApplication()).get_token());
        // the service logs the stand-in's answer, which names the token it keeps
        StoreStandIn.await(() -> logged("fcmtoken", "\"token-id\":\"" + token + "\"")
                && logged("FirebaseMessaging", "subscribed to topic global"));
    }

    @Test
    public void theLoadingScreenSendsTheStoredTokenAgain() throws Exception {
        // A token is saved under config's own method name before the screen starts, so the test
        // can see that the screen sends it without any refresh.
        new config(RuntimeEnvironment.getApplication()).save_taoken("token-of-an-earlier-start");
        Robolectric.buildActivity(MainActivity.class).setup();
        StoreStandIn.await(() -> logged("fcmtoken", "\"token-id\":\"token-of-an-earlier-start\""));
    }
}
