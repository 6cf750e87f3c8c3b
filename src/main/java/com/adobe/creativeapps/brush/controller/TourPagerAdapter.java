/*
 * Supplies the three onboarding tour pages to a pager. The interactive page is created once in the
 * constructor and wired to the pager, so getItem hands back that same instance for page 1. Pages 0
 * and 2 each get a new static page fragment that is told its page number.
 */
package com.adobe.creativeapps.brush.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.adobe.creativeapps.brush.fragment.TourInteractivePageFragment;
import com.adobe.creativeapps.brush.fragment.TourStaticPageFragment;
import com.adobe.creativeapps.brush.view.CustomViewPager;

/**
 * Provides the views for Onboarding tour pages in Brush App.
 */
public class TourPagerAdapter extends FragmentPagerAdapter {

	private TourInteractivePageFragment mInteractivePageFragment;

	public static final int TOUR_PAGE_CAPTURE_BRUSH = 0;
	public static final int TOUR_PAGE_CREATIVE_TOOL = 1;
	public static final int TOUR_PAGE_CONNECT_CC = 2;
	private static final int TOUR_TOTAL_PAGES = 3;

	public TourPagerAdapter(FragmentManager fm, CustomViewPager pager) {
		super(fm);
		mInteractivePageFragment = new TourInteractivePageFragment();
		mInteractivePageFragment.setViewPager(pager);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;

		switch (position) {

		case TOUR_PAGE_CAPTURE_BRUSH:
		case TOUR_PAGE_CONNECT_CC:
			f = new TourStaticPageFragment();
			((TourStaticPageFragment) f).setPageNumber(position);
			break;
		case TOUR_PAGE_CREATIVE_TOOL:
			f = mInteractivePageFragment;
			break;
		// Positions outside 0 to 2 return null; getCount limits the pager to three pages.
		default:
			break;

		}
		return f;
	}

	@Override
	public int getCount() {
		return TOUR_TOTAL_PAGES;
	}

}
