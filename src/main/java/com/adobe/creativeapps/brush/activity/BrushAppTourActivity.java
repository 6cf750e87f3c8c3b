/*
 * Onboarding tour shown before sign-in: a three-page pager with dot indicators, plus sign-in and
 * sign-up actions that hand off to the auth SDK. The auth status callback is assigned to
 * mStatusCallback before super.onCreate runs, so it is already set during the parent
 * AuthenticationActivity's onCreate. When a status reports logged in, the home activity is
 * launched with the back stack cleared. The back button closes the app rather than returning to an
 * earlier screen.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.TourPagerAdapter;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.CustomViewPager;
import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionLauncher;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;

public class BrushAppTourActivity extends AuthenticationActivity {

    private static final String ACTION_BAR_NAME = "action_bar_title";
    private static final String DEF_PACKAGE = "android";
    private static final String ID = "id";

    /**
     * The same request code is used for both the signIn and the signUp launch.
     */
    private static int DEFAULT_SIGN_IN_REQUEST_CODE = 2002;
    private ImageView mSelector1, mSelector2, mSelector3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mStatusCallback = new AdobeAuthSessionHelper.IAdobeAuthStatusCallback() {
            @Override
            public void call(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeAuthException exception) {
                // Any other status is ignored and the tour stays on screen.
                if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn == status) {
                    Navigator.launchHomeActivityClearStack(BrushAppTourActivity.this, null);
                }
            }
        };

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        // Looks up the platform's action bar title view by name at runtime. If no such id exists,
        // getIdentifier returns 0, which matches no view, and the null check below skips the font
        // change.
        int action_bar_title_id = Resources.getSystem().getIdentifier(ACTION_BAR_NAME, ID, DEF_PACKAGE);
        TextView toolBarTitle = (TextView) getWindow().findViewById(action_bar_title_id);
        if (toolBarTitle != null) {
            // The font is loaded from assets again each time onCreate runs.
            toolBarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AdobeClean-Light.otf"));
        }

        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.tourPager);
        TourPagerAdapter tourAdapter = new TourPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(tourAdapter);

        // Set up pagination control
        mSelector1 = (ImageView) findViewById(R.id.tourFirstPageIndicator);
        mSelector2 = (ImageView) findViewById(R.id.tourSecondPageIndicator);
        mSelector3 = (ImageView) findViewById(R.id.tourThirdPageIndicator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                // All three dots are turned off first and then only the dot for the selected page
                // is lit. A page number that matches none of the three constants leaves every dot
                // off.
                mSelector1.setImageResource(R.drawable.pagination_off);
                mSelector2.setImageResource(R.drawable.pagination_off);
                mSelector3.setImageResource(R.drawable.pagination_off);

                switch (pageNumber) {
                    case TourPagerAdapter.TOUR_PAGE_CAPTURE_BRUSH:
                        mSelector1.setImageResource(R.drawable.pagination_on);
                        break;
                    case TourPagerAdapter.TOUR_PAGE_CREATIVE_TOOL:
                        mSelector2.setImageResource(R.drawable.pagination_on);
                        break;
                    case TourPagerAdapter.TOUR_PAGE_CONNECT_CC:
                        mSelector3.setImageResource(R.drawable.pagination_on);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed to Navigator.closeApplication in place of the default back behavior.
        Navigator.closeApplication(this);
    }

    /**
     * Starts sign in process
     *
     * @param v Button of caller
     */
    public void signIn(View v) {
        AdobeUXAuthManager uxManager = AdobeUXAuthManager.getSharedAuthManager();
        // login receives a launcher built from this activity and the shared request code.
        uxManager.login(new AdobeAuthSessionLauncher.Builder().withActivity(this).withRequestCode(DEFAULT_SIGN_IN_REQUEST_CODE).build());
    }

    /**
     * Starts sign up process
     *
     * @param v Button of caller
     */
    public void signUp(View v) {
        AdobeUXAuthManagerRestricted uxManagerRestricted = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted();
        // Sign-up goes through the restricted manager's promptForSignUp but uses the same launcher
        // setup as signIn.
        uxManagerRestricted.promptForSignUp(new AdobeAuthSessionLauncher.Builder().withActivity(this).withRequestCode(DEFAULT_SIGN_IN_REQUEST_CODE).build());
    }
}
