/*
 * Each add method appends one tab at the end of the TabLayout, so tabs come out in the order the
 * methods are called. setupWithPager only links selection both ways through two listeners and
 * reads no pager adapter. The tab count is whatever the caller adds, and nothing matches it to the
 * pager's pages.
 */
package io.solrizo.video.chat.android.util;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds the main screen's tabs one by one, in page order, and ties them to the pager without
 * letting the pager replace them.
 */
public class TabLayoutUtils {

    /**
     * Adds a tab showing the given drawable (the logo state drawable from
     * ImageLoader.createTabCustomizer), which follows the tab's selected state.
     */
    public static void setTabCustomizer(TabLayout tabLayout, Drawable icon) {
        tabLayout.addTab(tabLayout.newTab().setIcon(icon));
    }

    /**
     * Adds a tab with an icon.
     */
    public static void setTabIcon(TabLayout tabLayout, int iconRes) {
        tabLayout.addTab(tabLayout.newTab().setIcon(iconRes));
    }

    /**
     * Adds a tab whose view is inflated from a layout (an icon and a badge TextView), and returns
     * the layout's TextView: the badge, which may be hidden while the icon stays.
     */
    public static TextView addCustomTab(TabLayout tabLayout, int layoutRes) {
        // Passing tabLayout as root while not attaching gives the layout's root LayoutParams their
        // meaning and leaves the view parentless for setCustomView.
        ViewGroup view = (ViewGroup) LayoutInflater.from(tabLayout.getContext())
                .inflate(layoutRes, tabLayout, false);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        // Only direct children are searched, and the first TextView wins. A TextView nested deeper
        // is not found and ends in the exception below, which is thrown after the tab has already
        // been added.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                return (TextView) view.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("no TextView in the tab layout");
    }

    /**
     * Swiping selects the matching tab and tapping a tab shows its page. Unlike
     * TabLayout.setupWithViewPager, the tabs added above are kept.
     */
    public static void setupWithPager(TabLayout tabLayout, ViewPager pager) {
        // TabLayoutOnPageChangeListener moves the indicator and selection as pages change;
        // ViewPagerOnTabSelectedListener calls setCurrentItem with the tapped tab's position.
        // Nothing removes them, so calling this twice links the pair twice.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }
}
