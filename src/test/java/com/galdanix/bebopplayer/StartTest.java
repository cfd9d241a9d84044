/*
 * Checks that the launcher intent opens FirstRun. On a first start, four pager pages are walked
 * with the forward fab before the Dashboard opens and frdone is set. When frdone is already true,
 * FirstRun goes straight to the Dashboard. In both cases FirstRun finishes.
 */
package com.galdanix.bebopplayer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.FirstRun;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends BebopTestCase {

    private FirstRun launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest launcher is not FirstRun.
        assertEquals(FirstRun.class.getName(), launcher.getComponent().getClassName());
        return start(FirstRun.class, launcher);
    }

    @Test
    public void firstStartWalksTheOnboardingPagesToTheDashboard() {
        FirstRun firstRun = launch();
        ViewPager pager = (ViewPager) firstRun.findViewById(R.id.container);
        View forward = firstRun.findViewById(R.id.fab_fr_next);
        assertEquals(4, pager.getAdapter().getCount());
        // Clicks one to three only turn pages and start nothing; the fourth click, below, opens
        // the Dashboard.
        for (int page = 1; page <= 3; page++) {
            forward.performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(firstRun).getNextStartedActivity());
        }
        forward.performClick();
        next(firstRun, Dashboard.class);
        assertTrue(firstRun.isFinishing());
        assertTrue(bebopPref().getBoolean("frdone", false));
    }

    @Test
    public void laterStartsOpenTheDashboard() {
        // commit() writes synchronously, so the flag is saved before FirstRun reads it.
        bebopPref().edit().putBoolean("frdone", true).commit();
        FirstRun firstRun = launch();
        next(firstRun, Dashboard.class);
        assertTrue(firstRun.isFinishing());
    }
}
