/*
 * Supplies tab pages to a FragmentPagerAdapter, building a new Fragment1, Fragment2 or Fragment3
 * by position while the caller sets how many pages there are.
 */
package comp.hg.com.mipsconverterc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of MainActivity's ViewPager, in the order of the tabs.
 */
public class ContentsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at construction; getItem builds pages only for positions 0 to 2, so the count must be
     * at most 3 for every position to get a page.
     */
    private int mPageCount;

    public ContentsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.mPageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Fragment1();
            case 1:
                return new Fragment2();
            case 2:
                return new Fragment3();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mPageCount;
    }
}
