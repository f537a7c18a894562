/*
 * Drives the app's push-message service directly: each test builds a data bundle shaped like the
 * messaging hand-off, calls onMessageReceived on a freshly created service, reads back the
 * notification it posted, and fires that notification's content intent to see which screen starts
 * and with which extras. The push helper clears shown notifications first, so the active list
 * afterwards holds only the new one. The tap helper relies on Robolectric recording activity
 * starts on the application. StoreStandIn is started before every test because picture addresses
 * and website links in the messages point at its base URL.
 */
package com.galvetia.istylleapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts from the push service's hand-off: the data message it delivers to the app's service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The application whose recorded activity starts tap reads back after a content intent fires.
     */
    private Application app;
    /**
     * Used both to clear earlier notifications and to read the one a push just posted.
     */
    private NotificationManager manager;
    /**
     * The app's base_url resource, used as the prefix of website links so the link extra can be
     * compared exactly.
     */
    private String base;
    /** The stand-in by its address: the picture check (Patterns.WEB_URL) wants a dotted host. */
    private String host;

    @Before
    public void startStore() throws Exception {
        // Must run before any message is delivered, since a picture address in a message is
        // fetched from this server.
        StoreStandIn.start();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        base = app.getString(R.string.base_url);
        // Only the host name changes, so the port and path are kept and host plus a path reaches
        // the same server as base.
        host = base.replace("localhost", "127.0.0.1");
    }

    /** Delivers one message and returns the notification it posted, or null. */
    private Notification push(String message, String image, String linkType, String linkId) throws Exception {
        // Without this, getActiveNotifications could still return an earlier test message and
        // posted[0] would not be the one just delivered.
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString("title", "iStylle");
        data.putString("message", message);
        data.putString("image", image);
        data.putString("timestamp", "2024-05-01 10:00:00");
        // The payload is a JSON string inside the bundle; link_cat_name is what the category case
        // expects back as the cat_name extra.
        data.putString("payload", new JSONObject().put("link_type", linkType).put("link_id", linkId)
                .put("link_cat_name", "Dresses").toString());
        // A new service instance is created per message, so no service state carries over between
        // pushes.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        StatusBarNotification[] posted = manager.getActiveNotifications();
        // Null means the service posted nothing, which the empty-text test asserts.
        return posted.length == 0 ? null : posted[0].getNotification();
    }

    private Intent tap(Notification notification) throws Exception {
        // Firing the PendingIntent makes Robolectric record the activity start, which
        // getNextStartedActivity then pops in order.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachLinkTypeOpensItsScreenAndTheSoundPlays() throws Exception {
        // the ringer is on, and the media player knows the app's sound
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/raw/notification");
        // MediaInfo gives the sound a 120 ms duration and no preparation delay; ShadowMediaPlayer
        // only plays data sources registered this way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(120, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the service creates is collected, so players.get(0) is the one made
        // for the first push.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent product = tap(push("Summer Dress is back", "", "product", "101"));
        // Checked right after the first push, before later pushes could create further players.
        assertTrue(players.get(0).isPlaying());
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("product_id"));

        Intent category = tap(push("New dresses", "", "category", "11"));
        assertEquals(Ced_Sub_Categories.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("cat_id"));
        assertEquals("Dresses", category.getStringExtra("cat_name"));

        // A website link is a full address; the test expects it passed through unchanged as the
        // link extra of the web view.
        Intent web = tap(push("Our lookbook", "", "website", base + "pages/lookbook"));
        assertEquals(Ced_Payment_Webview.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "pages/lookbook", web.getStringExtra("link"));
    }

    @Test
    public void aPictureIsShown() throws Exception {
        // The picture address is built on host rather than base so it passes the dotted-host
        // check.
        Notification notification = push("Summer Dress is back", host + "images/push-101.png", "product", "101");
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("101", tap(notification).getStringExtra("product_id"));
    }

    @Test
    public void noTextPostsNothingAndAPictureThatCannotBeLoadedFallsBackToText() throws Exception {
        // An empty message text posts no notification at all, so push returns null.
        assertNull(push("", "", "product", "101"));
        // a picture that is gone (the stand-in answers 404)
        Notification notification = push("Our lookbook", host + "push/expired.png", "product", "101");
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Our lookbook", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aPictureFieldThatIsNoWebAddressFallsBackToText() throws Exception {
        // The literal text "null" in the image field must be treated as no picture while the
        // message still shows as plain text.
        Notification notification = push("Our lookbook", "null", "product", "101");
        assertNotNull(notification);
        assertEquals("Our lookbook", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anOlderNotificationStillOpensItsOwnProduct() throws Exception {
        // push() clears the shown notifications, which leaves their tap intents alone
        Notification older = push("Summer Dress is back", "", "product", "101");
        Notification newer = push("Linen Shirt is back", "", "product", "102");
        // Tapping the older notification after the newer one was posted still yields 101, so each
        // notification's content intent must keep its own extras rather than take the later one's.
        assertEquals("101", tap(older).getStringExtra("product_id"));
        assertEquals("102", tap(newer).getStringExtra("product_id"));
    }
}
