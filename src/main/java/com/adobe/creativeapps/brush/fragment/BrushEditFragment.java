package com.adobe.creativeapps.brush.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * Used only for template of edit fragments.
 */

public abstract class BrushEditFragment extends Fragment {

	/**
	 * This is called when the save button is clicked.
	 */
	public void onSave(View v) {
	}

	/**
	 * This is called when the cancel button is clicked.
	 */
	public void onCancel(View v) {
	}

	
	/**
	 * Returns the resource of this fragment's name.
	 */
	public abstract int getNameResource();
}
