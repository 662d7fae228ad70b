/*
 * Pager adapter whose pages are the Fragments in the given list, in list order; each position
 * indexes straight into the list.
 */
package com.peldatro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragAdapter extends FragmentPagerAdapter {

	private List fragments;
	
	
	
	public FragAdapter(FragmentManager fm, List f) {
		super(fm);
		fragments = f;
	}
	
	public int getCount() {
		return fragments.size();
	}

	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}

}
