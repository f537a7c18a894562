/*
 * Checks the app's start against StoreStandIn: the launcher routes to the loading screen, or to
 * the no-connection screen when there is no active network. The loading screen moves on to the
 * home page after its delay, the home page fills its featured products and categories, and the
 * banner timer thread ends when the home page is destroyed. Each step builds the next activity
 * from the intent the previous one started, as Robolectric does not chain activities.
 */
package com.galvetia.istylleapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_NoInternetConnection;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    @Test
    public void launcherPassesTheLoadingScreenAndFillsTheHomePage() throws Exception {
        MageNative_MainActivity launcher = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent loading = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), loading.getComponent().getClassName());

        MainActivity loadingScreen = Robolectric.buildActivity(MainActivity.class, loading).setup().get();
        // Advancing simulated time by five seconds runs the loading screen's delayed start of the
        // home page.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent home = shadowOf(loadingScreen).getNextStartedActivity();
        assertEquals(MageNative_Homepage.class.getName(), home.getComponent().getClassName());

        final MageNative_Homepage homepage = Robolectric.buildActivity(MageNative_Homepage.class, home).setup().get();
        final RecyclerView featured = homepage.findViewById(R.id.featureproducts);
        // The featured list gets an adapter only after the home data arrives.
        StoreStandIn.await(() -> featured.getAdapter() != null);
        // the stand-in's data has four featured products and six top categories
        assertEquals(4, featured.getAdapter().getItemCount());
        LinearLayout categories = homepage.findViewById(R.id.homepage_categories);
        // Only checks that at least one category view was added.
        assertEquals(true, categories.getChildCount() > 0);
    }

    @Test
    public void theBannerTimerStopsWhenTheHomePageCloses() throws Exception {
        // Snapshot of live threads before the home page starts, so only threads it creates are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MageNative_Homepage> home = Robolectric.buildActivity(MageNative_Homepage.class).setup();
        ViewPager banners = home.get().findViewById(R.id.MageNative_homepagebanner);
        StoreStandIn.await(() -> banners.getAdapter() != null);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default, which
            // identifies the banner timer.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        // Exactly one new timer must run; a second would mean the banners were scheduled twice.
        assertEquals(1, timers.size());
        home.pause().stop().destroy();
        // Waits up to five seconds for the timer thread to end after destroy.
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void withoutConnectionTheLauncherShowsTheNoConnectionScreenWhoseButtonStartsAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the launcher treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MageNative_MainActivity launcher = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent noConnection = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Ced_NoInternetConnection.class.getName(), noConnection.getComponent().getClassName());

        Ced_NoInternetConnection screen = Robolectric.buildActivity(Ced_NoInternetConnection.class, noConnection).setup().get();
        // The conti button on the no-connection screen starts the launcher again.
        screen.findViewById(R.id.conti).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(MageNative_MainActivity.class.getName(), again.getComponent().getClassName());
        // Compared for equality, so the restart must carry exactly these two flags: a new task
        // with the old back stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, again.getFlags());
    }
}
