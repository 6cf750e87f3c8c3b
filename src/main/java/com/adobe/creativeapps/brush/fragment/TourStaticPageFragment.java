/*
 * Shows one static tour page: a hero image, a heading and a body text chosen from resources by the
 * page number. The caller sets the page number through setPageNumber before the view is created,
 * and it is saved and restored with the instance state so a recreated fragment picks the same
 * content; a page number matching neither case leaves every resource field at -1.
 */
package com.adobe.creativeapps.brush.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.TourPagerAdapter;

public class TourStaticPageFragment extends Fragment {

    /**
     * Bundle key under which the page number survives recreation.
     */
    private static final String TOUR_CURRENT_PAGE_NUMBER = "TOUR_CURRENT_PAGE_NUMBER";

    private int mAppTourPageHeader = -1;
    private int mAppTourPageContent1 = -1;
    private int mAppTourPageContent2 = -1;
    private int mAppTourPageContent3 = -1;
    private int mAppTourPageImage = -1;
    /**
     * Selects the content in initializeContents; 0 until set by the caller or restored.
     */
    private int mPageNumber = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A recreated fragment has lost the value given through setPageNumber, so it is restored
        // here before initializeContents reads it.
        if (savedInstanceState != null) {
            mPageNumber = savedInstanceState.getInt(TOUR_CURRENT_PAGE_NUMBER);
        }

        initializeContents();

        View rootView = inflater.inflate(getLayout(), container, false);

        ImageView heroImage = (ImageView) rootView.findViewById(getTourMainImageId());
        heroImage.setImageResource(mAppTourPageImage);

        TextView heading = (TextView) rootView.findViewById(R.id.tour_tagline);
        heading.setText(getAppTourPageHeader());
        heading.setVisibility(View.VISIBLE);

        TextView tourContentView = (TextView) rootView.findViewById(R.id.tour_description1);
        if (tourContentView != null) {
            if (mAppTourPageContent1 != -1) {
                tourContentView.setText(mAppTourPageContent1);
                tourContentView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    public void setPageNumber(int pageNumber) {
         mPageNumber = pageNumber;
    }

    private int getTourMainImageId() {
        return R.id.tour_image;
    }

    private int getLayout() {
        return R.layout.fragment_tour_static_page;
    }

    private void setAppTourPageContent(int content1) {
        mAppTourPageContent1 = content1;
    }

    private int getAppTourPageHeader() {
        return mAppTourPageHeader;
    }

    private void setAppTourPageHeader(int appTourPageHeader) {
        this.mAppTourPageHeader = appTourPageHeader;
    }

    @SuppressWarnings("SameParameterValue")
    private void setAppTourPageImage(int appTourPageImage) {
        mAppTourPageImage = appTourPageImage;
    }

    private void initializeContents() {
        // Maps the page constants of TourPagerAdapter to heading, body and image resources; any
        // other number leaves the fields as they are.
        switch (mPageNumber) {
            case TourPagerAdapter.TOUR_PAGE_CAPTURE_BRUSH:
                setAppTourPageHeader(R.string.IDS_TOUR_CAPTURE_BRUSH_HEADING);
                setAppTourPageContent(R.string.IDS_TOUR_CAPTURE_BRUSH_BODY);
                setAppTourPageImage(R.drawable.p1);
                break;

            case TourPagerAdapter.TOUR_PAGE_CONNECT_CC:
                setAppTourPageHeader(R.string.IDS_TOUR_CONNECT_CC_HEADING);
                setAppTourPageContent(R.string.IDS_TOUR_CONNECT_CC_BODY);
                setAppTourPageImage(R.drawable.p3);
                break;

            default:
                break;
        }
    }

    /**
     * Only the page number is saved, since initializeContents derives the resource fields from it
     * again.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TOUR_CURRENT_PAGE_NUMBER, mPageNumber);
    }
}
