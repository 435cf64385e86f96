/*
 * Drives the app by hand inside one Robolectric test: it builds and sets up the launcher activity,
 * then lets the main looper run and, each time the app starts another activity, takes that one
 * through Host.next and pauses and stops the one below. Once three seconds pass with no new
 * activity, the top activity's decor view is walked for its texts and drawn into a bitmap.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command's launcher (bin/start runs it with -Dtest=StartLauncher; its name keeps it out of normal test
 * runs): runs the stand-in servers, launches the manifest's launcher activity in the app (NAMApplication) as a device
 * would, follows the activities the app starts, then prints the visible texts of the screen on top and writes a
 * screenshot of it to the build directory's start.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // Started before any activity, so the servers are up when the app first runs its code.
        Host.standIn();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's MAIN/LAUNCHER activity, and the same intent is
        // handed to it, as a device's launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> top = Robolectric.buildActivity(launcher, launch).setup();
        // as Android would: each activity the app starts comes on top, the one below is paused
        while (settle()) {
            ActivityController<? extends Activity> below = top;
            // The new top is taken before the old one is paused and stopped.
            top = Host.next(Activity.class);
            below.pause().stop();
        }
        Activity screen = top.get();
        View decor = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("=== screen: " + screen.getClass().getName() + "\n" + texts + "===");

        // After setup the decor view has its laid-out size, and NATIVE graphics mode makes draw()
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Lets the main looper run for a few seconds; true as soon as the app has started another activity. */
    private static boolean settle() throws InterruptedException {
        // A three-second window; each round idles the looper, then sleeps 50 ms so that background
        // threads can post more work.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity leaves the intent queued, so it can still be taken
            // afterwards.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts shown on screen, one a line; an empty field shows its hint in brackets. */
    private static void collect(View v, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Example: an empty field with the hint Email adds the line [Email].
            if (t.getText().length() > 0) {
                texts.append(t.getText()).append('\n');
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                texts.append('[').append(t.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
