package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * The host's part under Robolectric: runs the stand-in servers on loopback, points the app at them through Java's
 * standard proxy settings, and lets the main looper run while the app's own threads work.
 */
public final class Host {

    private static boolean started;

    private Host() {
    }

    /** Starts the stand-in servers once for this JVM (their state lives as long as it). */
    public static synchronized void standIn() throws Exception {
        if (!started) {
            StandIn.start();
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", System.getProperty("standin.httpPort", "18080"));
            }
            started = true;
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMillis. */
    public static void await(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Does what Android would with the activity the app started last: builds it from its intent and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Class<T> expected) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<?> started = Class.forName(intent.getComponent().getClassName());
        if (!expected.isAssignableFrom(started)) {
            throw new AssertionError("started " + started.getName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity((Class<T>) started, intent).setup();
    }

    /** Hands a finished activity's result back to the one that started it for a result, as Android would. */
    public static void returnResult(Activity finished, Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
