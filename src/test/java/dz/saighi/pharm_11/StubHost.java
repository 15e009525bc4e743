package dz.saighi.pharm_11;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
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

    private static HttpServer server;

    /** Serves {@code text} as apps/pharm/pharm.txt, or no file when it is null, and opens the app. */
    static MainActivity openFile(byte[] text) throws Exception {
        Path root = Files.createTempDirectory("pharm");
        if (text != null) {
            Files.createDirectories(root.resolve("apps/pharm"));
            Files.write(root.resolve("apps/pharm/pharm.txt"), text);
        }
        return open(root);
    }

    static MainActivity open(Path root) throws Exception {
        if (server != null) server.stop(0);
        server = PharmServer.start(root);
        System.setProperty("pharm.server", "127.0.0.1:" + server.getAddress().getPort());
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

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PharmOfflineData", Context.MODE_PRIVATE);
    }

    static String saved(Context context) {
        return prefs(context).getString("last_saved_pharm_text", null);
    }
}
