/*
 * Renders chapter views into an offscreen bitmap under Robolectric's native graphics, so the
 * drawing code really paints pixels. painted draws a view a given number of times, clearing the
 * bitmap between frames, and counts the pixels with any alpha left by the last frame. The tests
 * only compare that count with zero, never with exact images.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/** The particles and the tap circle draw on a chapter screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /** Draws the view frame by frame, as the chapter's timer does, and counts its painted pixels. */
    private static int painted(View view, int frames) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            // Clearing each frame means only the last frame's pixels are counted, as on screen.
            bitmap.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(bitmap));
        }
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) count++;
            }
        }
        return count;
    }

    @Test
    public void particlesDrawInEveryModeButZero() {
        Story2 a = Play.open(Story2.class);
        Particle1 particles = a.findViewById(R.id.particle1);
        // A fixed seed gives the same particle positions on every run.
        particles.rand1 = new Random(7);
        for (int mode = 0; mode <= 4; mode++) {
            Particle1.drawMode = mode;
            // Both static fields are set directly, so each mode starts with firstGeneration true
            // whatever the previous mode left. Mode 0 must paint nothing after 200 frames, and
            // modes 1 to 4 must paint something.
            Particle1.firstGeneration = true;
            int count = painted(particles, 200);
            assertEquals("mode " + mode, mode != 0, count > 0);
        }
    }

    @Test
    public void aTapDrawsACircleThatFadesAway() {
        Story2 a = Play.open(Story2.class);
        ClickAnim circle = a.findViewById(R.id.clickscreen);
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        assertTrue(painted(circle, 10) > 0);
        // Thirty more frames after the first ten leave nothing painted, so the circle has faded
        // out fully.
        assertEquals(0, painted(circle, 30));
    }
}
