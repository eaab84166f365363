/*
 * Pager adapter that holds fragments and their tab titles in two parallel lists, filled in order
 * by addFragment before the pager uses it. Count, items and titles are all read by position from
 * those lists. instantiateItem puts whatever fragment the FragmentManager returns for a position
 * into the list.
 */
package app.radio.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList();
        titles = new ArrayList();
    }

    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * After a rotation the pager shows the fragments Android rebuilt, so they replace the new ones.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Both lists grow together, so fragment i always matches title i.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
