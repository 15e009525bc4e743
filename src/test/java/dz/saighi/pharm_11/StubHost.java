package dz.saighi.pharm_11;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Objects;

import pharmduty.PharmServer;

/**
 * The host's part of a run: serves a folder with the stubs/ server, sends the app's https
 * requests for pharm-duty.example to the address in the setting pharm.server, opens MainActivity
 * as a phone does, and waits until its download or its offline path has been shown.
 */
final class StubHost {

    private StubHost() {}

    static MainActivity open(Path root) throws Exception {
        System.setProperty("pharm.server", "127.0.0.1:" + PharmServer.start(root).getAddress().getPort());
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!"pharm-duty.example".equals(url.getHost())) throw new IOException("no network for " + url);
                    return new URL("http://" + System.getProperty("pharm.server") + url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // One factory serves the whole JVM; it reads the setting at each request.
        }
        String saved = saved(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && Objects.equals(saved, saved(activity)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static String saved(Context context) {
        return context.getSharedPreferences("PharmOfflineData", Context.MODE_PRIVATE).getString("last_saved_pharm_text", null);
    }
}
