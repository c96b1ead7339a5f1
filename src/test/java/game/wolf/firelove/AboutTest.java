/*
 * Robolectric tests for About and OtherGames. Each test opens a screen through Play.open, clicks a
 * view and reads the intent the shadow activity recorded. assertOpensInAViewer is the shared check
 * for outside links: it compares the data of an ACTION_VIEW intent with the url field the screen
 * itself holds, so the addresses are never repeated in the tests.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About and the more-games screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static void assertOpensInAViewer(Activity a, int link, String url) {
        // getNextStartedActivity consumes the intent it returns, so each call sees only the link
        // just clicked.
        a.findViewById(link).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void linksOpenTheirAddresses() {
        About a = Play.open(About.class);
        assertOpensInAViewer(a, R.id.vkbutton, a.vkGroupUrl);
        assertOpensInAViewer(a, R.id.instbutton, a.instaGroupUrl);
        assertOpensInAViewer(a, R.id.ratebutton, a.url);
    }

    @Test
    public void aContentsEntryScrollsToItsTitle() {
        About a = Play.open(About.class);
        ScrollView scroll = a.findViewById(R.id.scrollView);
        a.findViewById(R.id.txtitleclick2).performClick();
        // The expected scroll is the title's y minus 10, just above the title. The check y > 0
        // stops the assertion from passing when nothing scrolled at all.
        int y = (int) a.findViewById(R.id.title2).getY() - 10;
        assertTrue(y > 0);
        assertEquals(y, scroll.getScrollY());
        a.findViewById(R.id.txtitleclick1).performClick();
        // The first entry returns to 0, so each entry sets an absolute position rather than
        // scrolling by a step.
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void backAndTheBackButtonOpenTheMenu() {
        About a = Play.open(About.class);
        a.findViewById(R.id.nazad).performClick();
        assertEquals(MainActivity.class, Play.next(a));
        // A fresh screen is needed because the first one finished on the click.
        a = Play.open(About.class);
        a.onBackPressed();
        assertEquals(MainActivity.class, Play.next(a));
    }

    @Test
    public void moreGamesOpensItsPageAndGoesBackToAbout() {
        About a = Play.open(About.class);
        a.findViewById(R.id.moregames).performClick();
        assertEquals(OtherGames.class, Play.next(a));
        assertTrue(a.isFinishing());

        OtherGames games = Play.open(OtherGames.class);
        assertOpensInAViewer(games, R.id.storebutton, games.storeUrl);
        games.findViewById(R.id.nazad).performClick();
        assertEquals(About.class, Play.next(games));
        games = Play.open(OtherGames.class);
        games.onBackPressed();
        assertEquals(About.class, Play.next(games));
    }
}
