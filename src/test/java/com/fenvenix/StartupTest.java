/*
 * Robolectric checks of launch: the main activity, started through AppTestSupport after a reset,
 * must show three titled pages with their fragments built, and a launch with only the network
 * location provider allowed must open the GPS dialog.
 */
package com.fenvenix;

import android.app.AlertDialog;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.act.fragment.DescriptionFragment;
import com.fenvenix.gmap.map.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void setUp() throws Exception {
        // The pages are read through static getInstance(), so instances from an earlier test must
        // not remain.
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
    }

    @Test
    public void launcherShowsThreeTabsWithMapConfigAndNotices() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        M1Activity activity = AppTestSupport.startMain().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Contact_Scan", pager.getAdapter().getPageTitle(0));
        assertEquals("Etc", pager.getAdapter().getPageTitle(1));
        assertEquals("Notice", pager.getAdapter().getPageTitle(2));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        // The tab strip's child 0 is the LinearLayout holding one tab view per page.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        assertEquals("Contact_Scan", ((TextView) strip.getChildAt(0)).getText().toString());
        // Pages 0 and 1 are built at start, as ViewPager keeps one neighbour of the current page
        // by default; page 2 waits for the scroll.
        assertNotNull(MapFragment.getInstance().getView());
        assertNotNull(ConfigFragment.getInstance().getView());
        pager.setCurrentItem(2);
        // Runs the fragment work queued by the page change on the main looper.
        AppTestSupport.idle();
        assertNotNull(DescriptionFragment.getInstance().getView());
    }

    @Test
    public void startWithoutGpsAsksToTurnItOn() {
        // gps is absent from the allowed providers, so it counts as off.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
        AppTestSupport.startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please turn on GPS", shadowOf(dialog).getTitle().toString());
    }
}
