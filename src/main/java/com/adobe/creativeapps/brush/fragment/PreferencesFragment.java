/*
 * Settings page: inflates fragment_preferences and clears the options menu while shown; its
 * buttons act through onClick handlers declared in the layout.
 */
package com.adobe.creativeapps.brush.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativeapps.brush.R;

/**
 * Settings page of the home drawer. Its buttons call BrushHomeActivity.resetCoachMarks(View) and
 * restoreDefaultBrushes(View) through android:onClick in the layout.
 */
public class PreferencesFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preferences, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item, including the host activity's, while this page is shown.
        menu.clear();
    }
}
