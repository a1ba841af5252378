/*
 * Drives the app under Robolectric on the host. The helper start builds any activity from its
 * intent's component class name. The test method polls the launcher activity for the intent it
 * starts, then dumps the next screen's toolbar title, list rows and visible drawer items. The main
 * looper is idled between steps so posted work such as the hand-off and list layout gets to run.
 */
package com.welberio.phototips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welberio.phototipspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start of the app (mvn -Pstart test), not a test: Robolectric launches the manifest's
 * launcher activity, lets its two-second hand-off run, then brings up the activity it started,
 * prints what that screen shows and writes a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity splash = start(launch);
        Intent next = null;
        // Polls at most 100 times, sleeping 50 ms and idling the main looper each round, about
        // five seconds in all. next stays null if nothing was started.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", which opened "
                + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        // With nothing started, next is null and start fails on getComponent with a
        // NullPointerException.
        Activity main = start(next);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        System.out.println("Toolbar title: " + ((AppCompatActivity) main).getSupportActionBar().getTitle());
        // list is null when the screen has no android.R.id.list view, and then no article lines
        // are printed.
        RecyclerView list = main.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  article: " + ((TextView) list.getChildAt(i).findViewById(R.id.articleNameTextView)).getText());
        }
        Menu drawer = ((NavigationView) main.findViewById(R.id.navView)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            if (drawer.getItem(i).isVisible()) System.out.println("  drawer: " + drawer.getItem(i).getTitle());
        }
        // Sized from the decor view's laid-out width and height. The NATIVE graphics mode on the
        // class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException for a non-Activity class. setup() runs create,
        // start, postCreate, resume and visible in turn.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
