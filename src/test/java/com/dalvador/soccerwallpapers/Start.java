/*
 * A single run with no assertions. The launch intent's component class is loaded by name, so
 * whichever activity the manifest marks as launcher is built. Its decor view is drawn into a
 * bitmap and saved as PNG, and native graphics mode gives that drawing real pixels.
 */
package com.dalvador.soccerwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its launcher does, through the package's launch intent, under Robolectric, and
 * writes what its window shows to target/screen.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the package had no launcher activity, getLaunchIntentForPackage would return null and
        // this line would throw; asSubclass throws ClassCastException for a class that is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout that setup() ran; createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
