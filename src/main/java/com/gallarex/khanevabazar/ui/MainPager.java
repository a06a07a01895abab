/*
 * Supplies a ViewPager with six HelpFragment pages, each told which page to show through a "page"
 * integer in its arguments Bundle. getItem builds a new fragment for a requested position,
 * getCount fixes the total at six, and each page fills the full pager width. Both destroyItem
 * overrides are empty, so this adapter never detaches fragments the pager moves away from.
 */
package com.gallarex.khanevabazar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class MainPager extends FragmentPagerAdapter {

    public MainPager(FragmentManager fm) {
        super(fm);
    }

    /**
     * Positions 0 to 5 map to the same "page" value, so position 3 yields a HelpFragment with page
     * 3. Any other position, or an exception while building, yields page 0.
     */
    @Override
    public Fragment getItem(int position) {

        HelpFragment helpFragment = null;

        try {
            switch (position) {
                case 0:
                    helpFragment = new HelpFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("page", 0);
                    helpFragment.setArguments(bundle1);
                    break;
                case 1:
                    helpFragment = new HelpFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("page", 1);
                    helpFragment.setArguments(bundle2);
                    break;
                case 2:
                    helpFragment = new HelpFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("page", 2);
                    helpFragment.setArguments(bundle3);
                    break;
                case 3:
                    helpFragment = new HelpFragment();
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("page", 3);
                    helpFragment.setArguments(bundle4);
                    break;
                case 4:
                    helpFragment = new HelpFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("page", 4);
                    helpFragment.setArguments(bundle5);
                    break;
                case 5:
                    helpFragment = new HelpFragment();
                    Bundle bundle6 = new Bundle();
                    bundle6.putInt("page", 5);
                    helpFragment.setArguments(bundle6);
                    break;
                default:
                    // Unknown positions fall back to the first page
                    helpFragment = new HelpFragment();
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("page", 0);
                    helpFragment.setArguments(bundle0);
                    break;
            }
        } catch (Exception e) {
            helpFragment = new HelpFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putInt("page", 0);
            helpFragment.setArguments(bundle0);
        }
        return helpFragment;
    }

    /**
     * Must stay in step with getItem. The pager only requests positions below this count, and only
     * 0 to 5 get their own page value.
     */
    @Override
    public int getCount() {
        return 6;
    }

    /**
     * 1f makes each page take the whole width of the pager, so no part of a neighbouring page is
     * visible.
     */
    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    /**
     * Replaces FragmentPagerAdapter's default detach with nothing, so a page's fragment stays
     * attached after the pager scrolls away from it. The View-based overload below is also empty.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }
}
