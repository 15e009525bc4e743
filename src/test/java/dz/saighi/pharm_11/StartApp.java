/*
 * Runs the app once for inspection rather than asserting. It serves either a whole folder, a
 * single file as the pharmacy file, or nothing when the path is missing. It then prints each
 * visible text and the latest toast, and writes a PNG of the window; native graphics mode makes
 * the draw produce real pixels.
 */
package dz.saighi.pharm_11;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The start: mvn test -Dtest=StartApp [-Dpharm=FILE_OR_FOLDER]. Opens the app against the stubs/
 * server, serving the folder given (stubs/ by default) or the file given as apps/pharm/pharm.txt,
 * then prints the screen's visible texts and any toast, and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dpharm the path is stubs, resolved against the working directory.
        Path given = Paths.get(System.getProperty("pharm", "stubs")).toAbsolutePath();
        // A missing path serves no file, which leads the app down its offline path.
        MainActivity activity = Files.isDirectory(given) ? StubHost.open(given)
                : StubHost.openFile(Files.exists(given) ? Files.readAllBytes(given) : null);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen (" + given + ")");
        print(screen);
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality of 100
        // has no effect, and the target folder must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Skips hidden or fully off-screen views together with their children, so only on-screen
        // text is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks children depth-first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
