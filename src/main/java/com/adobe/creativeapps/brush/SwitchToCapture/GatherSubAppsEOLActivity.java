/*
 * Shows an end-of-life screen with one image and two actions. The "no thanks" button continues
 * into the app through SplashScreenActivity, and tapping the store image opens the store listing
 * of another package. onCreate inflates the layout first, then makes the image visible and
 * attaches the listeners, so both helpers depend on the views the layout supplies. Calligraphy
 * wraps the base context so that inflated views pick up its font setup.
 */
package com.adobe.creativeapps.brush.SwitchToCapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.SplashScreenActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GatherSubAppsEOLActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_sub_apps_eol);

        setAdobeCaptureAppImage();
        handleButtons();
    }


    private void setAdobeCaptureAppImage() {
        ImageView imgView = (ImageView) findViewById(R.id.interStaticImage);

        // The image is made visible here whatever its visibility in the layout.
        imgView.setVisibility(View.VISIBLE);
    }

    private void handleButtons() {
        Button btnNoThanks = (Button) findViewById(R.id.noThanksButton);
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This activity is not finished, so it stays on the back stack under the splash
                // screen.
                startBrushActivity();
            }
        });

        ImageView btnPlayStoreImg = (ImageView) findViewById(R.id.playStoreImg);
        btnPlayStoreImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchGatherApp();
            }
        });

    }

    public void launchGatherApp() {
        String appPackageName = "com.adobe.creativeapps.gather";

        // The market: scheme has to be handled by an installed store app. When none is present,
        // startActivity throws ActivityNotFoundException, which is caught below, so the tap does
        // nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + appPackageName));
        // NO_HISTORY keeps the store screen off the history once the user leaves it, and NEW_TASK
        // together with MULTIPLE_TASK opens it in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ignored
        }
    }

    /**
     * This method is used to open a link.
     *
     * @param learnMoreUrlLink URL Link
     */
    public static void openUrlLinkInBrowser(Activity activity, String learnMoreUrlLink) {
        // Any exception from parsing or launching is caught, for example when no browser is
        // installed, so this static helper never throws to its caller.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrlLink));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            // ignored
        }
    }

    public void startBrushActivity() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public String getRawAssetPath(int rawId) {
        return "android.resource://" + getPackageName() + "/" + rawId;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
