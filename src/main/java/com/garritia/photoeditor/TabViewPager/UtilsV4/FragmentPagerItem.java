/*
 * Describes one pager page by its title and the name of its fragment class;
 * FragmentPagerItemAdapter turns it into a fragment when the pager needs one.
 */
package com.garritia.photoeditor.TabViewPager.UtilsV4;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * One page of a FragmentPagerItemAdapter: a title and the fragment class to show.
 */
public class FragmentPagerItem {

    private final CharSequence title;
    private final String className;

    protected FragmentPagerItem(CharSequence title, String className) {
        this.title = title;
        this.className = className;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return new FragmentPagerItem(title, clazz.getName());
    }

    /**
     * Each call builds a new fragment by reflection from the stored class name, so that class
     * needs a public no-argument constructor.
     */
    public Fragment instantiate(Context context) {
        return Fragment.instantiate(context, className);
    }
}
