/*
 * Lays out three radio buttons for the sketch, Photoshop and Illustrator target types. The buttons
 * are looked up in onFinishInflate, so the view must be inflated from XML that contains their ids
 * before setInitialTargetType is called. A click sends the matching Brush.BrushTargetType to the
 * delegate if one is set. setInitialTargetType only checks a button, and since setChecked does not
 * fire click listeners, it does not notify the delegate.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.IBrushTargetTypeControlsViewDelegate;
import com.adobe.creativeapps.brush.model.Brush;

public class BrushTargetTypeControlsView extends LinearLayout {

	private RadioButton mTargetTypeSketch;
	private RadioButton mTargetTypePS;
	private RadioButton mTargetTypeAI;

	/**
	 * Null until set; clicks before then change only the check state.
	 */
	private IBrushTargetTypeControlsViewDelegate mDelegate;

	/**
	 * When built in code rather than inflated, onFinishInflate does not run, so the button fields
	 * stay null.
	 */
	public BrushTargetTypeControlsView(Context context) {
		super(context);
	}

	public BrushTargetTypeControlsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrushTargetTypeControlsView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setBrushTypeControlsViewDelegate(
			IBrushTargetTypeControlsViewDelegate delegate) {
		mDelegate = delegate;
	}

	public void setInitialTargetType(
			Brush.BrushTargetType initialTargetType) {
		// A null target type throws a NullPointerException in the switch, while an enum value with
		// no case leaves every button as it is.
		switch (initialTargetType) {

		case kBrushTargetSketch:
			mTargetTypeSketch.setChecked(true);
			break;

		case kBrushTargetPhotoshop:
			mTargetTypePS.setChecked(true);
			break;

		case kBrushTargetIllustrator:
			mTargetTypeAI.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTargetTypeSketch = (RadioButton) findViewById(R.id.brush_target_type_sketch);
		mTargetTypePS = (RadioButton) findViewById(R.id.brush_target_type_ps);
		mTargetTypeAI = (RadioButton) findViewById(R.id.brush_target_type_ai);

		// Each listener checks for a delegate at click time, so a delegate set after inflation
		// still receives later clicks.
		mTargetTypeSketch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mDelegate != null) {
					mDelegate.setBrushTargetType(Brush.BrushTargetType.kBrushTargetSketch);
				}
			}
		});
		mTargetTypePS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mDelegate != null) {
					mDelegate.setBrushTargetType(Brush.BrushTargetType.kBrushTargetPhotoshop);
				}
			}
		});
		mTargetTypeAI.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDelegate != null) {
					mDelegate.setBrushTargetType(Brush.BrushTargetType.kBrushTargetIllustrator);
				}
			}
		});
	}
}
