package com.adobe.creativeapps.brush.activity;

import android.os.Bundle;

import com.adobe.creativeapps.brush.fragment.AboutAppFragment;

/**
 * Shows the About page (AboutAppFragment) as a screen of its own.
 */
public class AboutAppActivity extends BrushBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AboutAppFragment()).commit();
        }
    }
}
