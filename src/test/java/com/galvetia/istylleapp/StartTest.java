package com.galvetia.istylleapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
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
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent home = shadowOf(loadingScreen).getNextStartedActivity();
        assertEquals(MageNative_Homepage.class.getName(), home.getComponent().getClassName());

        final MageNative_Homepage homepage = Robolectric.buildActivity(MageNative_Homepage.class, home).setup().get();
        final RecyclerView featured = homepage.findViewById(R.id.featureproducts);
        StoreStandIn.await(() -> featured.getAdapter() != null);
        // the stand-in's data has four featured products and six top categories
        assertEquals(4, featured.getAdapter().getItemCount());
        LinearLayout categories = homepage.findViewById(R.id.homepage_categories);
        assertEquals(true, categories.getChildCount() > 0);
    }
}
