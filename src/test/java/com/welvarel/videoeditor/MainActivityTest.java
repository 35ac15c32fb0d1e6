/*
 * Drives MainActivity under Robolectric to check two things. Its two pages, tabs and title must
 * stay in step. Back presses must first warn and then quit the process.
 */
package com.welvarel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.welvarel.videoeditor.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> mMain;

    /** MainActivity subscribes to EventBus until it is destroyed. */
    @After
    public void tearDown() {
        // Runs after each test, so every test must assign mMain.
        mMain.destroy();
    }

    @Test
    public void startShowsToolsAndWorksWithTabsPagesAndTitleInStep() {
        // setup takes the activity through create, start and resume.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mMain.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, tabs.getChildCount());
        assertEquals("工具", TestViews.titleOf(activity));

        tabs.getChildAt(1).performClick();
        // Lets the work that the tab click posts to the main looper run before the page and title
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("作品", TestViews.titleOf(activity));

        // Checks the reverse direction: moving the pager must move the tab and the title too.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("工具", TestViews.titleOf(activity));
    }

    @Test
    public void backOnceWarnsAndTwiceWithinASecondQuits() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mMain.get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // The second press is expected to call System.exit. This manager turns that call into a
        // SecurityException carrying the status, so the test survives and can check that the
        // status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes, including the one for restoring
            // the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            fail("the second back press must quit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored even if the assertions fail, so later tests run without the exit block.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }
}
