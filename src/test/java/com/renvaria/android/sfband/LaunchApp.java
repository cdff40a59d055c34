/*
 * Drives one app start under Robolectric. launch() takes the package's launch intent and turns
 * each intent into an activity class through resolve(). It builds and idles that activity, then
 * follows whatever the activity started next, so the last activity built is the one reported.
 * print() walks the visible view tree depth-first for the console, and the decor view is drawn
 * into a bitmap sized from its laid-out size. The server and band are started first so they are
 * already running when the first activity's setup runs.
 */
package com.renvaria.android.sfband;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host would, with the stand-in backend server and a stand-in band
 * in reach: builds the launcher activity, lets the app run, follows
 * each activity it starts, then prints the activity that is showing with its views and saves a PNG
 * of its screen under the build directory. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandInServer.ensureStarted();
        SdkTestHost.setUp();
        new StandInBand().start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = null;
        // At most ten hops are followed, so two activities that keep starting each other still end
        // the loop. A null next intent also ends it, leaving the last built activity as showing.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> target = resolve(app, intent);
            if (target == null) {
                System.out.println(">>> no activity answers " + intent);
                break;
            }
            // setup() takes the activity through create, start, resume and visible. Idling the
            // main looper afterwards runs tasks posted to it, so an activity that starts the next
            // one from a posted task is still seen below.
            showing = Robolectric.buildActivity(target, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println(">>> started " + target.getName());
            // Each call removes the oldest recorded start, so several starts made from one
            // activity are followed one per step, in the order they were made.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // If there was no launch intent, or nothing answered it on the first step, nothing is
        // printed or saved.
        if (showing == null) {
            return;
        }
        View root = showing.getWindow().getDecorView();
        System.out.println("=== showing: " + showing.getClass().getName());
        print(root, "  ");
        // A view that was never laid out has width or height 0, and createBitmap rejects a zero
        // size, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from the sfband.buildDir system property, else a relative target
        // directory. The name uses the activity's simple name, so a later run ending on the same
        // activity overwrites the file.
        File png = new File(System.getProperty("sfband.buildDir", "target"), "launch-" + showing.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws ClassNotFoundException {
        // An explicit component names the class directly. Otherwise the package manager picks the
        // activity matching the intent's action, categories and data, and null means none does.
        if (intent.getComponent() != null) {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree, since children are only visited from
        // here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        // Only text views with non-empty text get their text appended in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
