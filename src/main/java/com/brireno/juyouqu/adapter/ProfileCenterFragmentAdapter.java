/*
 * Pages a list of fragments, taking the count and each page straight from that list. setData
 * removes every current fragment from the manager in one committed transaction, then runs pending
 * transactions at once. That order ensures the removals finish before the new list replaces the
 * old one.
 */
package com.brireno.juyouqu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class ProfileCenterFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> fragmentsList;

    /**
     * Leaves the list null until setData supplies it.
     */
    public ProfileCenterFragmentAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public ProfileCenterFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;
        fragmentsList = fragments;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Commits one transaction per fragment without running them at once, and leaves fragmentsList
     * itself unchanged.
     */
    public void removeAllFragments() {
        for (Fragment fragment: fragmentsList){
            mFragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public void setData(ArrayList<Fragment> fragments){
        if (fragmentsList!=null){
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for(Fragment f : fragmentsList){
                ft.remove(f);
            }
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
        fragmentsList = fragments;
    }
}
