package at.billa.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import at.billa.service.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (not a test: run it with the README's start command). With the stand-in
 * servers on 127.0.0.1 it opens the launcher (SplashActivity), follows it to the screen it starts, lets the screen's
 * background work finish, prints the texts it shows and writes screens/&lt;Activity&gt;.png.
 * -Dstart.route=inapp/stores opens a route through the launcher's "route" extra;
 * -Dstart.activity=at.billa.service.activity.SettingsActivity opens any registered screen by its intent;
 * -Dstart.location=48.2085,16.3721 is the device's location fix (the default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class Start {

    /** Before the Application starts: its start-up already calls the servers. */
    @BeforeClass
    public static void servers() {
        AppTestSupport.server();
    }

    @Test
    public void start() throws Exception {
        String[] location = System.getProperty("start.location", "48.2085,16.3721").split(",");
        AppTestSupport.deviceLocation(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        String route = System.getProperty("start.route", "");
        String activity = System.getProperty("start.activity", "");
        Activity screen;
        if (!activity.isEmpty()) {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
            screen = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().get();
        } else {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            if (!route.isEmpty()) {
                launch.putExtra("route", route);
            }
            screen = AppTestSupport.followStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        }
        long settle = Long.getLong("start.settleMs", 3000);
        long end = System.currentTimeMillis() + settle;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end, settle + 1000);

        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getName() + " shows:");
        for (String text : AppTestSupport.visibleTexts(root)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("start.out", "screens"), screen.getClass().getSimpleName() + ".png");
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("=== screen image: " + out.getAbsolutePath());
        }
    }
}
