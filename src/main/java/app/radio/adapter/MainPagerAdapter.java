package app.radio.adapter;

import androidx.fragment.app.Fragment;

import b.l.a.j;
import b.l.a.r;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends r {
    public List<Fragment> fragments;
    public List<String> titles;

    public MainPagerAdapter(j fm) {
        super(fm);
        fragments = new ArrayList();
        titles = new ArrayList();
    }

    public int a() {
        return fragments.size();
    }

    /**
     * Fragments and titles stay index-aligned; the count is taken from fragments only.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
