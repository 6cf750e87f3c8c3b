/*
 * Takes a brush name from the launching intent, opens LibraryListActivity so a library can be
 * picked, and on an OK result with a library id makes that library current, saves the brush as a
 * new brush under that name and finishes. The name is read in onCreate but used only in
 * onActivityResult.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.io.BrushIOHelper;

public class FirstSaveMessageActivity extends BrushBaseActivity {

	private static final int BRUSH_SAVE_REQUEST_CODE = 101; // Used to check
															// requestCode
															// against
															// onActivityResult
	public static final String PARAM_BRUSH_NAME = "PARAM_BRUSH_NAME";

	/**
	 * Stays null when the intent has no extras or no PARAM_BRUSH_NAME entry, and is then passed to
	 * saveBrush as null.
	 */
	private String mBrushName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_save_message);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBrushName = extras.getString(PARAM_BRUSH_NAME);
		}
	}

	/**
	 * The single View parameter matches the signature Android requires for a click handler named
	 * in layout XML.
	 */
	public void onSaveFirstBrush(View view) {
		Intent brushSaveIntent = new Intent(FirstSaveMessageActivity.this,
				LibraryListActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("KEY_ACTION", 1002);
		brushSaveIntent.putExtras(extras);
		startActivityForResult(brushSaveIntent, BRUSH_SAVE_REQUEST_CODE);
		overridePendingTransition(R.anim.top_slide_in, R.anim.left_no_animation);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and a null intent are ignored, so this activity stays open; a result
		// without PARAM_LIB_ID also leaves it open.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {

			case BRUSH_SAVE_REQUEST_CODE:
				final String libraryId = data.getStringExtra("PARAM_LIB_ID");
				if (libraryId != null) {
					BrushLibraryManager libMgr = BrushApplication.getBrushLibraryManager();
					// The chosen library is made current before the save runs; in the other order
					// the save would run while the earlier library was still current.
					libMgr.setCurrentLibrary(libraryId);
					BrushIOHelper.saveBrush(BrushIOHelper.SaveAction.newBrush, mBrushName, null, null);
					finish();
				}
				break;

			}
		}
	}
}
