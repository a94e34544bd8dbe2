/*
 * Pager adapter that makes one ItemFragment per entry in the static HomeActivity.mGCList, using
 * each entry's gc_name both as the page title and as the fragment's "arg" argument.
 */
package com.evrivel.zzbmall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrivel.zzbmall.activity.HomeActivity;
import com.evrivel.zzbmall.view.ItemFragment;

/**
 * 首页指示器Adapter
 */
public class HomeIndicatorAdapter extends FragmentPagerAdapter {

	public HomeIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the list; with a null list getCount is 0, so no pages
		// exist and this is not called.
		return HomeActivity.mGCList.get(position % HomeActivity.mGCList.size()).getGc_name().toString();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment stored for the position,
		// so this runs once per page while the manager keeps it.
		Fragment fragment = new ItemFragment();
		Bundle args = new Bundle();
		args.putString("arg", HomeActivity.mGCList.get(position).getGc_name().toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return HomeActivity.mGCList==null ? 0 : HomeActivity.mGCList.size();
	}
}
