package transportation.com.transportation;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import transportation.com.transportation.com.mainclass.RestClient;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend stand-in, started once per JVM, and waiting for the app's AsyncTasks. */
public final class Backend {
    private Backend() {
    }

    /** Starts the stand-in on a free port and points the app at it, before Static_Class loads. */
    public static synchronized void start() {
        if (System.getProperty("transportation.connection") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("transportation.connection", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on their real pool). */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A direct POST to the stand-in (preconditions and checks on the server's state); returns the reply. */
    public static String post(String service, String... fields) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return RestClient.getInstance(null).getPost(System.getProperty("transportation.connection") + "service/" + service, params);
    }

    /** The launcher activity's intent, as the manifest names it. */
    public static Intent launchIntent(android.content.Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
