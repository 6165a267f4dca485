/*
 * Supplies the tab pager with fragments: positions 0 to 3 map to new AllListFragment,
 * LatestFragment, FavoriteFragment and SavedFragment instances. The page count is whatever tab
 * count the constructor received.
 */
package com.ixtaro.animeproject.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtaro.animeproject.Layouts.AllListFragment;
import com.ixtaro.animeproject.Layouts.FavoriteFragment;
import com.ixtaro.animeproject.Layouts.LatestFragment;
import com.ixtaro.animeproject.Layouts.SavedFragment;

public class FragViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager. Any position of 4 or more gets null from getItem.
     */
    int tabCount;

    //Constructor to the class
    public FragViewPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount= tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            // Each call creates a new fragment. FragmentStatePagerAdapter calls getItem again when
            // it rebuilds a page it had destroyed.
            case 0:
                return new AllListFragment();
            case 1:
                return new LatestFragment();
            case 2:
                return new FavoriteFragment();
            case 3:
                return new SavedFragment();
            default:
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
