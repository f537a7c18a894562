/*
 * Runs the app's start path once and writes screenshots instead of asserting: launcher, then
 * loading screen, then home page, each built from the intent the previous screen started. NATIVE
 * graphics mode lets the decor view draw real pixels. The fixed w360dp-h640dp qualifiers give
 * every run the same screen size. The loading screen's delay is passed by advancing the main
 * looper, while the home page's network loads are waited for through StoreStandIn.await.
 */
package com.galvetia.istylleapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part only. It starts the launcher under Robolectric with
 * the store stand-in running, follows the start to the home page, and saves each screen it reaches
 * as a PNG under target/screens/. Not one of the tests (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        StoreStandIn.start();
        Activity launcher = Robolectric.buildActivity(MageNative_MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher decides the next screen itself; its short class name is printed so the
        // route can be followed from the console.
        System.out.println("launcher -> " + next.getComponent().getShortClassName());

        Activity loading = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        save(loading, "1-loading");
        // Advances simulated time by five seconds so the loading screen's delayed start of the
        // next screen runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        next = shadowOf(loading).getNextStartedActivity();
        System.out.println("loading screen -> " + next.getComponent().getShortClassName());

        MageNative_Homepage home = Robolectric.buildActivity(MageNative_Homepage.class, next).setup().get();
        RecyclerView featured = home.findViewById(R.id.featureproducts);
        // The featured list gets an adapter only once the home data has loaded, so the screenshot
        // is not taken of an empty page.
        StoreStandIn.await(() -> featured.getAdapter() != null);
        // gives the image loader a few seconds to fetch the stand-in's pictures
        long until = System.currentTimeMillis() + 4000;
        // The condition turns true only after four seconds of wall-clock time, so await serves
        // here as a plain wait.
        StoreStandIn.await(() -> System.currentTimeMillis() > until);
        save(home, "2-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size, which depends on setup having measured the
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens relative to the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
