/*
 * Starts whichever activity the manifest declares as the only launcher and walks its guide pager
 * through all five pages. On each page the test checks that exactly the matching dot shows the
 * selected drawable and that the button is visible only on the last page. It then clicks that
 * button and expects LoginActivity to start and the guide to finish. The main looper is idled
 * after each step because page changes and clicks are posted there.
 */
package com.lanletix.upfitter.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanletix.upfitter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The guide as the manifest starts it: five pages, the dots follow the page, and the button on
 * page 5 opens the login screen and closes the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsFivePagesWhoseDotsFollowAndTheLastOpensLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is looked up through the package manager, so the test follows the
        // manifest instead of naming a class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry is allowed; with more, it would be unclear which screen opens
        // first.
        assertEquals(1, launchers.size());
        ActivityInfo info = launchers.get(0).activityInfo;
        main.setClassName(info.packageName, info.name);
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.name);
        // The activity is started with the resolved intent, so it receives the same action and
        // category as when opened from the home screen.
        Activity guide = Robolectric.buildActivity(launcherClass, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager_guide);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.page_indicator_guide);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());

        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        View go = null;
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (int dot = 0; dot < 5; dot++) {
                // Dots are compared by the resource each drawable was created from, because
                // drawables of the same image are different objects.
                int expected = dot == page ? R.drawable.icon_indicator_selected : R.drawable.icon_indicator_unselected;
                ImageView dotView = (ImageView) dots.getChildAt(dot);
                assertEquals("page " + page + " dot " + dot, expected,
                        shadowOf(dotView.getDrawable()).getCreatedFromResId());
            }
            // Only page 5 shows the button.
            go = adapter.getItem(page).getView().findViewById(R.id.text_go);
            // The fragment is taken from the adapter by its position. go ends up holding page 4's
            // button, which is the only visible one.
            assertEquals("page " + page, page == 4 ? View.VISIBLE : View.GONE, go.getVisibility());
        }

        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity must be LoginActivity, and isFinishing shows that the guide
        // closed itself.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
