package transport.shata.developers.vara.com.shata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the launcher activity of the manifest, opened against the backend
 * stand-in; its window is saved as target/start.png and its text printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // A width of zero means the window has not been laid out yet, and createBitmap rejects a
        // width of zero.
        waitFor("the first screen", () -> screen.getWindow().getDecorView().getWidth() > 0);
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Backend stand-in: " + server.url());
        System.out.println("Launcher: " + screen.getClass().getName() + " (window saved as target/start.png)");
        System.out.println("It shows:\n" + text(screen));
    }
}
