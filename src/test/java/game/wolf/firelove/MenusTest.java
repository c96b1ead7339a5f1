/*
 * Robolectric tests of the splash screen, the main menu and Urovni. Each test opens a screen
 * through Play.open, acts on it and reads the started screen with Play.next. The splash test waits
 * in real time through Play.sleep. The chapter-list test seeds lvlCompleted level by level and
 * compares the enabled buttons as a string of ones and zeros.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash, the main menu and the chapter list. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void splashShowsTheLogoAndOpensTheMenuAfterFiveSeconds() {
        AppStart a = Play.open(AppStart.class);
        Play.idle();
        // After a second of idling the logo's fade-in has reached full alpha, and nothing has
        // started yet.
        assertEquals(1f, a.findViewById(R.id.companyLogo).getAlpha(), 0f);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A wait of 5.2 seconds runs just past the five-second delay, so the menu has been started
        // by then.
        Play.sleep(5200);
        assertEquals(MainActivity.class, Play.next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void skipOpensTheMenuAtOnce() {
        AppStart a = Play.open(AppStart.class);
        a.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class, Play.next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void screensRunOnAppCompatFullScreen() {
        MainActivity menu = Play.open(MainActivity.class);
        assertNotNull(menu.getDelegate());
        // AppCompat's inflater replaces plain Button tags with AppCompatButton, which shows the
        // layout went through the AppCompat delegate.
        assertTrue(menu.findViewById(R.id.play) instanceof AppCompatButton);
        assertNull(menu.getSupportActionBar());
        // The theme gives no action bar, and the window carries FLAG_FULLSCREEN.
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void menuButtonsOpenTheChapterListSettingsAndAbout() {
        int[] buttons = {R.id.play, R.id.settings, R.id.about};
        Class<?>[] screens = {Urovni.class, Settings.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass needs a fresh menu, because every click finishes it.
            MainActivity menu = Play.open(MainActivity.class);
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], Play.next(menu));
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void chapterListOpensAnOpenChapterAndGoesBackToTheMenu() {
        Urovni a = Play.open(Urovni.class);
        ((LinearLayout) a.findViewById(R.id.glavi)).getChildAt(1).performClick();
        // Child 1 is Story2, which needs level 0 and so is open on an empty save.
        assertEquals(Story2.class, Play.next(a));
        assertTrue(a.isFinishing());

        a = Play.open(Urovni.class);
        a.onBackPressed();
        assertEquals(MainActivity.class, Play.next(a));
        a = Play.open(Urovni.class);
        a.findViewById(R.id.nazad).performClick();
        assertEquals(MainActivity.class, Play.next(a));
    }

    @Test
    public void chaptersOpenAsTheChapterBeforeThemOnTheirPathIsDone() {
        // Each level is one a chapter saves, and open[l] is the expected pattern for levels[l],
        // one character per button in glavi order. At 7, for example, the nine chapters needing 7
        // or less open: 111111111000.
        int[] levels = {0, 2, 3, 4, 5, 7, 9, 12, 13};
        String[] open = {"110000000000", "111000000000", "111101000000", "111111000000", "111111100000",
                "111111111000", "111111111100", "111111111110", "111111111111"};
        for (int l = 0; l < levels.length; l++) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE).edit()
                    .putInt("lvlCompleted", levels[l]).commit();
            Urovni a = Play.open(Urovni.class);
            LinearLayout list = a.findViewById(R.id.glavi);
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                seen.append(list.getChildAt(i).isEnabled() ? '1' : '0');
                if (!list.getChildAt(i).isEnabled()) {
                    // Clicking a disabled button must start nothing.
                    list.getChildAt(i).performClick();
                    assertNull(shadowOf(a).getNextStartedActivity());
                }
            }
            assertEquals("lvlCompleted " + levels[l], open[l], seen.toString());
        }
    }
}
