package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each chapter plays from its first tap to its end screen and saves what its code says. */
@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {
    private final SharedPreferences save =
            RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);

    @Test
    public void story2() {
        Story2 a = Play.open(Story2.class);
        assertTrue(Play.playToEnd(a, 1) > 0);
        assertEquals(2, save.getInt("lvlCompleted", 0));
        assertEquals(1, save.getInt("davidPonimayuBivaet", 0));
        assertEquals(1, save.getInt("mayklNravlus", 0));
        a.findViewById(R.id.vmenuEndButton).performClick();
        assertEquals(Urovni.class, Play.next(a));
    }
}
