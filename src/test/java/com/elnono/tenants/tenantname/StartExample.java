/*
 * Renders MainActivity for a stored session and writes a screenshot to disk. It signs in, creates
 * the activity, idles the main looper so posted layout and data work completes, then draws the
 * decor view into a bitmap. Native graphics mode is needed so drawing yields real pixels.
 */
package com.elnono.tenants.tenantname;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity for the stored session, saved as start.png in the build directory (target/). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A zero width or height here makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // If the build.dir property is unset, string concatenation gives the relative path
        // "null/start.png".
        try (FileOutputStream out = new FileOutputStream(System.getProperty("build.dir") + "/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
