/*
 * The splash's intent is not followed automatically: it is read from the shadow's record of
 * started activities, and the next activity is built from it by hand, with native graphics so that
 * drawing the decor view into a bitmap gives real pixels.
 */
package game.wolf.firelove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game as its launcher does, under Robolectric: the splash, then the screen it opens.
 * Prints that screen and writes a picture of it to target/screen.png. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
        Play.sleep(5500);
        // Null if the splash has started no activity by this point.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Play.intentClass(next).asSubclass(Activity.class), next)
                .setup().get();
        Play.idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts print depth first in child order, and buttons and other TextView subclasses count
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
