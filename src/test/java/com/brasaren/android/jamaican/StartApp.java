/*
 * Builds ui.Main under Robolectric at a fixed phone size and real native drawing, renders the
 * window into a PNG under target and prints which screen the app's GameController shows.
 */
package com.brasaren.android.jamaican;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brasaren.android.jamaican.ui.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not a test): runs ui.Main, draws its window into target/screen.png and prints the screen shown.
 * Run with: mvn -q test -Dtest=StartApp -Dstart=true
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dstart=true the method is skipped as an assumption failure rather than failing
        // the build.
        Assume.assumeTrue(Boolean.getBoolean("start"));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs the work posted to the main looper during setup, so the first screen is in place
        // before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = main.getWindow().getDecorView();
        // Sized from the decor view, which setup has already laid out to the configured
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screen shown: " + ((GameController) main.appState).screen
                + " (" + file.getAbsolutePath() + ")");
    }
}
