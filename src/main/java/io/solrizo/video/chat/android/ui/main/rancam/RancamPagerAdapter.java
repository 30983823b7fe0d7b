/*
 * Supplies a two-page pager in which position 0 shows the rancam fragment and any other position
 * shows the matching fragment. Each fragment is reached only through a weak reference. The getters
 * create a fresh instance through newInstance when the reference was never set or has been
 * cleared, so repeated calls return the same fragment for as long as something else keeps it
 * alive.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class RancamPagerAdapter extends FragmentPagerAdapter {
    /**
     * Weak, so the adapter alone does not keep a fragment alive; the matching getter refills it
     * once the referent is collected.
     */
    private WeakReference<RancamFragment> rancamFragment;
    private WeakReference<MatchingFragment> matchingFragment;

    public RancamPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0) return getRancamFragment();
        return getSecondFragment();
    }

    public RancamFragment getRancamFragment() {
        if(rancamFragment == null || rancamFragment.get() == null) {
            rancamFragment = new WeakReference<>(RancamFragment.newInstance());
        }
        return rancamFragment.get();
    }

    public MatchingFragment getSecondFragment() {
        if(matchingFragment == null || matchingFragment.get() == null) {
            matchingFragment = new WeakReference<>(MatchingFragment.newInstance());
        }
        return matchingFragment.get();
    }

    /**
     * The page that takes page events and activity results: the rancam page, since the second
     * page only shows the matching screen.
     */
    public RancamFragment getCurrentFragment() {
        return getRancamFragment();
    }

    @Override
    public int getCount() {
        // Fixed page count; it has to stay in step with getItem, which sends every position except
        // 0 to the matching fragment.
        return 2;
    }
}
