/*
 * Opens Help2 from the help item in the main screen's drawer and pages through it with the arrows.
 * Each page's text is checked against the help_pages array, and the indicator dots are checked by
 * the drawable resource each dot's background was created from.
 */
package com.gallarex.khanevabazar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gallarex.khanevabazar.R;

import org.junit.Test;

/** The help pages. */
public class Help2Test extends ShopTestBase {

    /**
     * FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>", so
     * a page is found by that tag.
     */
    private static String pageText(Help2 help, int page) {
        return ((TextView) help.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pages + ":" + page).getView()).getText().toString();
    }

    private static int indicator(Help2 help, int id) {
        return shadowOf(help.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void arrowsPageThroughTheHelpWithTheIndicatorFollowing() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ic_menu).performClick();
        ((ViewPager) main.findViewById(R.id.mainPager)).findViewById(R.id.help).performClick();
        Help2 help = start(Help2.class, shadowOf(main).getNextStartedActivity());
        ViewPager pages = help.findViewById(R.id.pages);
        String[] texts = help.getResources().getStringArray(R.array.help_pages);
        assertEquals(6, texts.length);
        assertEquals(texts[0], pageText(help, 0));

        // The right arrow moves forward: page 1's dot gets slider_background and page 0's returns
        // to help_background.
        help.findViewById(R.id.rightArrow).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(texts[1], pageText(help, 1));
        assertEquals(R.drawable.slider_background, indicator(help, R.id.l2));
        assertEquals(R.drawable.help_background, indicator(help, R.id.l1));

        // The second left click is made on page 0 and leaves it there, so the pager does not wrap
        // around.
        help.findViewById(R.id.leftArrow).performClick();
        help.findViewById(R.id.leftArrow).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(R.drawable.slider_background, indicator(help, R.id.l1));

        help.findViewById(R.id.menu).performClick();
        assertTrue(help.isFinishing());
    }
}
