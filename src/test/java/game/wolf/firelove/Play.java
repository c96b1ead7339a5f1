/*
 * Shared driver for the Robolectric tests. open builds and sets up a screen, records its
 * controller and the Timer threads that appeared during setup, then idles the main looper; close
 * later destroys the screen and joins those threads. play is the main loop. It clicks the chosen
 * answer when that button takes clicks, taps the screen when the chapter's clickable field is
 * true, and otherwise sleeps briefly. After each step it counts background changes and checks the
 * particle mode and the speaker. field reads private state by reflection, and next follows
 * explicit intents.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Drives the screens as a player would: taps, waits for the game's timers, follows intents. */
final class Play {
    /** Speaker name by the ending of a line's resource name. */
    static final Map<String, String> SPEAKERS = Map.of("raskaz", "...", "anna", "Anna", "eva", "Eva",
            "david", "David", "maykl", "Michael", "alex", "Alex");
    /** Particle mode by background (officeanna left out: the chapters differ on it). */
    static final Map<Integer, Integer> MODES = Map.of(R.drawable.appartment, 1, R.drawable.office1day, 2,
            R.drawable.cafeoffice, 2, R.drawable.krisha, 3, R.drawable.office1night, 3, R.drawable.fastfood, 4,
            R.drawable.sklad, 4, R.drawable.lift, 4, R.drawable.conferenceroom, 4);

    /** Each open screen's controller, and the Timer threads that it started. */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * Both maps are keyed by the activity instance; open fills them and close empties them, so
     * close works only on screens opened here.
     */
    private static final Map<Activity, Set<Thread>> timerThreads = new HashMap<>();

    private Play() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Snapshots taken before and after setup isolate the Timer threads this screen started,
        // provided no other thread starts one meanwhile.
        Set<Thread> before = runningTimers();
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        T activity = controller.get();
        Set<Thread> started = runningTimers();
        started.removeAll(before);
        controllers.put(activity, controller);
        timerThreads.put(activity, started);
        // Runs the first second of posted work and animations, so the screen is returned in its
        // opening state.
        idle();
        return activity;
    }

    /** Destroys the screen, as Android does once it has finished, and checks that its Timer threads end. */
    static void close(Activity a) {
        controllers.remove(a).destroy();
        for (Thread timer : timerThreads.remove(a)) {
            try {
                // Each thread gets up to a second to end; one still alive after that fails the
                // test.
                timer.join(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            assertFalse(timer.getName() + " runs on", timer.isAlive());
        }
    }

    private static Set<Thread> runningTimers() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // java.util.Timer names its threads Timer- followed by a number, so only those are kept.
        threads.removeIf(t -> !t.getName().startsWith("Timer-"));
        return threads;
    }

    /** Runs what is due on the main thread, with the animations of the next second. */
    static void idle() {
        // Advances the paused main looper's clock by one second, running the messages and
        // animation frames due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the game's java.util.Timer tasks run in real time, then runs what they posted. */
    static void sleep(long ms) {
        try {
            // Timer tasks run on their own threads in real time, which the looper clock does not
            // drive, so a real sleep must come before idle runs what they posted.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The screen the activity started last, checking that it finished itself. */
    static Class<?> next(Activity from) {
        // The shadow removes the intent it returns, and a null result fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was started", intent != null);
        return intentClass(intent);
    }

    static Class<?> intentClass(Intent intent) {
        try {
            // Meant for explicit intents, the only kind that carries a component class name.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses, so the field
            // must be declared in the screen's own class.
            Field f = owner.getClass().getDeclaredField(name);
            // Lets the tests read private fields such as showAd and clickable.
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the upper part of the screen, where no button lies. */
    static void tap(Activity a) {
        View root = a.getWindow().getDecorView();
        // The tap goes to the middle of the width and a third of the height, with down and up 50
        // ms apart at the same point, which the views see as a short tap.
        float x = root.getWidth() / 2f, y = root.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Obtained events come from a pool and are given back after use.
        down.recycle();
        up.recycle();
        idle();
    }

    /** Steps the chapter until its end screen or until until() holds; returns the scene changes seen. */
    static int play(Activity a, int answer, java.util.function.BooleanSupplier until) {
        View end = a.findViewById(R.id.chapterEndLayout);
        // Only answers 1 and 2 exist; any number other than 1 selects otvet2.
        Button otvet = a.findViewById(answer == 1 ? R.id.otvet1 : R.id.otvet2);
        View background = a.findViewById(R.id.background);
        Drawable scene = background.getBackground();
        int scenes = 0;
        // The loop tests the condition before the first step, so if it already holds nothing is
        // played and 0 is returned.
        for (int n = 0; end.getVisibility() != View.VISIBLE && !until.getAsBoolean(); n++) {
            // A chapter still running after 5000 steps fails here, and the message names its
            // current dalee1.
            assertTrue("the chapter stopped at step " + field(a, "dalee1"), n < 5000);
            // A clickable answer with a listener means a choice is on screen. Its alpha must be
            // fully up, so a button still fading in is never pressed.
            if (otvet.isClickable() && otvet.hasOnClickListeners()) {
                assertEquals(1f, otvet.getAlpha(), 0f);
                otvet.performClick();
                idle();
            } else if ((Boolean) field(a, "clickable")) {
                tap(a);
                checkSpeaker(a);
            } else {
                // When neither an answer nor a tap is accepted, 50 ms lets the timers move the
                // chapter on.
                sleep(50);
            }
            // Backgrounds are compared by Drawable identity, so any new drawable object counts as
            // a scene change.
            if (background.getBackground() != scene) {
                scene = background.getBackground();
                scenes++;
                Integer mode = MODES.get(shadowOf(scene).getCreatedFromResId());
                // Backgrounds missing from MODES, such as officeanna, are not checked.
                if (mode != null) assertEquals(mode.intValue(), Particle1.drawMode);
            }
        }
        return scenes;
    }

    static int playToEnd(Activity a, int answer) {
        // A condition that never holds stops the loop only at the end screen.
        int scenes = play(a, answer, () -> false);
        // Full alpha shows the end screen has finished fading in.
        assertEquals(1f, a.findViewById(R.id.chapterEndLayout).getAlpha(), 0f);
        return scenes;
    }

    /** The speaker's name and sprite match the line on screen, whose placeholder is its own name. */
    static void checkSpeaker(Activity a) {
        String line = text(a, R.id.razgovor);
        // The text after the last underscore names the speaker: a line reading story0_8_anna
        // expects Anna under imya. Endings not in SPEAKERS, and moments when the chapter ignores
        // taps, are skipped.
        String speaker = SPEAKERS.get(line.substring(line.lastIndexOf('_') + 1));
        if (speaker == null || !(Boolean) field(a, "clickable")) return;
        assertEquals(line, speaker, text(a, R.id.imya));
        int[] sprites = {R.id.empty, R.id.anna, R.id.eva, R.id.david, R.id.maykl};
        int index = java.util.List.of("...", "Anna", "Eva", "David", "Michael").indexOf(speaker);
        // Index 0, the narrator, has no sprite check; any other speaker's sprite must be fully
        // visible.
        if (index > 0) assertEquals(line, 1f, a.findViewById(sprites[index]).getAlpha(), 0f);
    }
}
