/*
 * Feeds a ViewPager a list of fragments and a parallel list of page titles, both looked up by
 * position. instantiateItem and destroyItem use the stored FragmentManager to show and hide pages;
 * because destroyItem never calls the base class, a page that leaves the pager is only hidden,
 * stays attached, and keeps its view. The titles list must have an entry for every fragment index.
 */
package com.brinelio.hotelmobile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BusinessProductViewPagerAdapter extends FragmentPagerAdapter {

	FragmentManager fm;
	List<Fragment> mFragmentList;
	List<String> mTitles;

	public BusinessProductViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fm = fm;
		this.mFragmentList = fragments;
		this.mTitles = titles;
	}

	@Override
	public Fragment getItem(int i) {
		return mFragmentList.get(i);
	}

	@Override
	public int getCount() {
		if (mFragmentList != null) {
			return mFragmentList.size();
		}
		// Reached only when the list is null, so this branch returns 0.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

	/**
	 * Swaps the backing list only; the pager sees the new count only after the caller triggers a
	 * data-set change.
	 */
	public void setFragmentList(List<Fragment> fragmentList) {
		this.mFragmentList = fragmentList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// The base call returns either an already added fragment or one being added; showing it
		// undoes the hide done by destroyItem.
		fm.beginTransaction().show(fragment).commit();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		fm.beginTransaction().hide(fragment).commit();
	}

	

}
