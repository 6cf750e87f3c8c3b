/*
 * Runs the brush editing screen, used both to create a new brush right after capture and to edit a
 * saved one, with the mode picked in onCreate from the launch extras. Four fragments from the
 * layout (style list, preview, crop/mask, presets) stay attached the whole time; only one is
 * visible, tracked in mCurrentFragment and swapped through hide/show transactions as the
 * control-bar toggles are clicked. Saving starts from the name field's editor action: onSave
 * either requests a crop/mask canvas capture, whose callback then calls saveBrush, or calls
 * saveBrush directly. saveBrush either returns to the home screen on a first save with the coach
 * mark enabled, or writes the brush on a background task and then returns home. Cancelling records
 * an analytics action and goes home with the back stack cleared, asking for confirmation first in
 * capture mode.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.fragment.BrushCropAndMaskFragment;
import com.adobe.creativeapps.brush.fragment.BrushEditFragment;
import com.adobe.creativeapps.brush.fragment.BrushPresetsFragment;
import com.adobe.creativeapps.brush.fragment.BrushPreviewFragment;
import com.adobe.creativeapps.brush.fragment.BrushStyleListFragment;
import com.adobe.creativeapps.brush.io.BrushIOHelper;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.KeyboardUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.AdobeEditTextView;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.presets.PresetsFragment;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity controlling brush editing. Depending on the invoking parameters the
 * activity configures itself either for new brush creation or editing an
 * existing brush.
 */
public class BrushEditActivity extends BrushBaseActivity implements PresetsFragment.OnFragmentInteractionListener {
    /** Invocation parameter key for specifying landing fragment */
    public static final String PARAM_LANDING_FRAGMENT = "PARAM_LANDING_FRAGMENT";
    /** Fragment selector value for specifying style list landing fragment. */
    public static final int LANDING_FRAGMENT_STYLE_LIST = 0;
    /** Fragment selector value for specifying brush preview landing fragment. */
    public static final int LANDING_FRAGMENT_BRUSH_PREVIEW = 1;
    /**
     * Invocation parameter key for specifying brush name. Should be used when
     * {@link #LANDING_FRAGMENT_BRUSH_PREVIEW} is set
     */
    public static final String PARAM_BRUSH_NAME = "PARAM_BRUSH_NAME";
    /**
     * Invocation parameter key for brush GUID. Used to identify previously
     * persisted brush. Invoking with fragment selector set to
     * {@link #LANDING_FRAGMENT_BRUSH_PREVIEW} and this parameter specified
     * launches editing of the brush.
     */
    public static final String PARAM_GUID = "PARAM_GUID";
    /**
     * Invocation parameter denoting that the activity is invoked directly after
     * initial brush creation. Used to enable/disable different features.
     */
    public static final String PARAM_FLAG_FROM_CAPTURE = "PARAM_FLAG_FROM_CAPTURE";
    /**
     * These four fragments are looked up by id from the layout in onCreate and never reassigned
     * afterwards, so the activity only ever hides and shows them.
     */
    private BrushStyleListFragment mBrushStyleListFragment;
    private BrushPreviewFragment mBrushPreviewFragment;
    private BrushPresetsFragment mBrushPresetsFragment;
    private BrushCropAndMaskFragment mCropAndMaskFragment;

    /**
     * The visible fragment; showFragment, the radio-group sync, the analytics view name and back
     * handling all compare against it by identity, so it must always hold one of the four fragment
     * fields.
     */
    private BrushEditFragment mCurrentFragment;
    /**
     * The header bar holding the name field and the controls bar holding the radio group are
     * hidden together in the simple capture view and shown in the full edit view by
     * switchToEditView.
     */
    private View mHeaderBarView;
    private View mControlsBarView;
    private RadioGroup mControlsRadioGroup;
    private AdobeEditTextView mBrushNameView;
    /**
     * Translucent layer shown while the name is being edited; tapping it leaves name editing
     * without saving.
     */
    private View mOverlay;


    /**
     * Invoked once the cropped/masked canvas has been captured; stores the
     * captured bitmap as the active texture and saves the brush.
     */
    private CropAndMaskCanvasSurfaceView.IBitmapCaptureCallback mBitmapCaptureCallback = new CropAndMaskCanvasSurfaceView.IBitmapCaptureCallback() {
        @Override
        public void bitmapCaptured(Bitmap bmpCapture) {
            // The name is read again from the field because requestCapture receives only this
            // callback; unlike the direct path in onSave, this value is not trimmed.
            String brushName = mBrushNameView.getEditableText().toString();

            // saveBrush takes only the name, so the captured bitmap reaches the save only through
            // this application-wide setter, which therefore has to run first.
            BrushApplication.setActiveTextureBitmap(bmpCapture);
            saveBrush(brushName);
        }
    };
    /**
     * Defines the action (default is creating a new brush) Invocation on this
     * activity will either result in editing an existing brush or creating a
     * new one.
     */
    private BrushIOHelper.SaveAction mAction = BrushIOHelper.SaveAction.newBrush;
    /** GUID of the brush being edited; null when creating a new brush. */
    private String mGUID;
    /** Capture mode flag. */
    private boolean mbCaptureMode = true;
    /** If confirmation dialog should be shown upon canceling. */
    private boolean mbShowCancelAlert = false;

    // set button's states consistent (simulate radio-group)
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        // Makes the toggle buttons act as a single selection: each child is checked only when its
        // id equals checkedId, so with toggles A, B and C and B's id passed in, A and C are
        // unchecked and B checked. Every child is cast to ToggleButton, so any other child type in
        // the group throws ClassCastException.
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                ToggleButton view = (ToggleButton) group.getChildAt(i);
                view.setChecked(view.getId() == checkedId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are null when the activity is launched without parameters; capture mode then
        // stays true, the style list lands and a new brush is created.
        Bundle launchParams = getIntent().getExtras();
        if (launchParams != null) {
            // getBoolean yields false when the key is absent, so a launch with extras but without
            // this flag turns capture mode off.
            mbCaptureMode = launchParams.getBoolean(PARAM_FLAG_FROM_CAPTURE);
        }
        // show cancel confirmation dialog when capture mode is active
        mbShowCancelAlert = mbCaptureMode;
        setContentView(R.layout.activity_brush_edit);
        // The fragments are declared in the layout, so they can be found by id as soon as
        // setContentView has inflated it.
        mBrushStyleListFragment = (BrushStyleListFragment) getFragmentManager().findFragmentById(
                R.id.fragment_brush_style_list);
        mBrushPreviewFragment = (BrushPreviewFragment) getFragmentManager().findFragmentById(R.id.fragment_brush_preview);
        mCropAndMaskFragment = (BrushCropAndMaskFragment) getFragmentManager().findFragmentById(R.id.fragment_crop_mask);
        mBrushPresetsFragment = (BrushPresetsFragment) getFragmentManager().findFragmentById(R.id.fragment_presets);
        // This value is provisional: switchToEditView below overwrites it with the negation of its
        // argument in both branches.
        mBrushPreviewFragment.setSimplePreviewMode(mbCaptureMode);

        mHeaderBarView = findViewById(R.id.brush_edit_header);
        mControlsBarView = findViewById(R.id.brush_edit_controls);
        mControlsRadioGroup = (RadioGroup) mControlsBarView.findViewById(R.id.brush_edit_radio_group);
        mControlsRadioGroup.setOnCheckedChangeListener(ToggleListener);
        // launchParams may be null here; the method then falls back to a generated default name.
        initBrushNameEdit(launchParams);

        initOverlay();

        // The style list is the default landing fragment; a missing PARAM_LANDING_FRAGMENT reads
        // as 0, LANDING_FRAGMENT_STYLE_LIST, so only an explicit value of 1 opens the preview.
        mCurrentFragment = mBrushStyleListFragment;
        if (launchParams != null && launchParams.getInt(PARAM_LANDING_FRAGMENT, 0) == LANDING_FRAGMENT_BRUSH_PREVIEW) {
            mCurrentFragment = mBrushPreviewFragment;
            mCropAndMaskFragment.setCaptureMode(false);
            // Edit path: bars visible, preview in full mode, and the save will use editBrush with
            // the GUID taken from the extras.
            switchToEditView(true);
            mAction = BrushIOHelper.SaveAction.editBrush;
            mGUID = launchParams.getString(PARAM_GUID);
        } else {
            mAction = BrushIOHelper.SaveAction.newBrush;
            // New-brush path: crop/mask in capture mode, header and controls hidden, and no GUID
            // passed to the save.
            mCropAndMaskFragment.setCaptureMode(true);
            switchToEditView(false);
            mGUID = null;
        }
        // Must come after mCurrentFragment is chosen, since it hides all four fragments and then
        // shows that one.
        showDefaultFragment();
    }

    private void initBrushNameEdit(Bundle launchParams) {
        mBrushNameView = (AdobeEditTextView) findViewById(R.id.brush_edit_header_text);
        mBrushNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing starts only when the field is not yet editable, so further taps while
                // typing do not rerun onEdit, which would toggle the soft keyboard again.
                if (!mBrushNameView.isEditable()) {
                    onEdit(v);
                    showOverlay(true);
                }
            }
        });

        mBrushNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done, Next and Go IME actions and a hardware Enter key-down all commit; the
                // event can be null for IME actions, hence the null check before reading it.
                if ((actionId == EditorInfo.IME_ACTION_DONE)||(actionId == EditorInfo.IME_ACTION_NEXT)||(actionId == EditorInfo.IME_ACTION_GO)
                        || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // The overlay is hidden even when onSave rejects an empty name, in which case
                    // the field stays editable.
                    onSave(null);
                    showOverlay(false);
                    return true; // consume.
                }
                // Returning false leaves any other action to the default handling.
                return false;
            }
        });

        String brushName = null;
        if (launchParams != null) {
            brushName = launchParams.getString(BrushEditActivity.PARAM_BRUSH_NAME);
        }

        // With no name passed in, the default is the resource prefix, a space and one more than
        // the count of brush assets in the current library; for example 4 brushes already there
        // gives the prefix followed by " 5".
        if ((brushName == null) || (brushName.isEmpty())) {
            BrushLibraryManager brushLibraryManager = BrushApplication.getBrushLibraryManager();

            AdobeLibraryComposite currentActiveLibrary = brushLibraryManager.getCurrentLibrary();
            int brushCount = brushLibraryManager.getAssetTypeCount(currentActiveLibrary, "application/vnd.adobe.element.brush+dcx");
            brushCount++;

            brushName = getResources().getString(R.string.IDS_DEFAULT_BRUSH_PREFIX) + " " + brushCount;
        }
        mBrushNameView.setText(brushName);
    }

    private void initOverlay() {
        mOverlay = findViewById(R.id.translucent_overlay);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside the field ends editing without saving; the typed text stays in
                // the field.
                exitBrushEditMode();
            }
        });
    }

    /**
     * Reverses onEdit's steps: editing off, overlay faded out, focus cleared, keyboard hidden.
     */
    private void exitBrushEditMode() {
        mBrushNameView.setEditable(false);
        showOverlay(false);
        mBrushNameView.clearFocus();
        KeyboardUtil.hideSoftKeyboard(this, mBrushNameView);
    }

    /**
     * The null check covers calls made before initOverlay has assigned mOverlay in onCreate.
     */
    void showOverlay(boolean display) {
        if (mOverlay != null) {
            if (display) {
                //make the view visible first, then fade it in
                mOverlay.setVisibility(View.VISIBLE);
                mOverlay.animate().alpha(1);
            } else {
                //when animating out, set to GONE at the end of the animation
                mOverlay.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mOverlay.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onAttachFragment(android.app.Fragment)
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Called as each fragment attaches; only the style list needs data, which is filled from
        // the active brush and the presets.
        super.onAttachFragment(fragment);
        if (fragment instanceof BrushStyleListFragment) {
            populateStyleList((BrushStyleListFragment) fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // In the simple preview shown during capture, back returns to the style list instead of
        // leaving; every other case goes through onCancel, which may ask for confirmation.
        if (mCurrentFragment instanceof BrushPreviewFragment) {
            if (((BrushPreviewFragment) mCurrentFragment).getSimplePreviewMode()) {
                showBrushStyleListFragment();
                return;
            }
        }
        onCancel(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the toggle matching the visible fragment so the controls bar agrees with it
        // after the activity resumes.
        syncEditRadioGroup();
    }

    /**
     * Assumes v is a ToggleButton whose direct parent is the RadioGroup; checking through the
     * group lets ToggleListener uncheck the others.
     */
    private void syncCheckedState(View v) {
        RadioGroup group = ((RadioGroup) v.getParent());
        group.check(v.getId());
        ToggleButton toggleButton = (ToggleButton) v;
        toggleButton.setChecked(true);
    }

    public void onPreviewButtonClick(View v) {
        syncCheckedState(v);
        showBrushPreviewFragment();
    }

    public void onStyleButtonClick(View v) {
        syncCheckedState(v);
        showBrushStyleListFragment();
    }

    public void onCropButtonClick(View v) {
        syncCheckedState(v);
        // Crop shows the crop/mask fragment with masking switched off.
        mCropAndMaskFragment.switchMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_OFF);
        showBrushCropAndMaskFragment();
    }

    public void onRefineButtonClick(View v) {
        syncCheckedState(v);
        // when switching back to refine we should start in same mode we left
        // previously - otherwise switch to tint mode
        switch (mCropAndMaskFragment.getRefineMode()) {
            // Add and subtract refine modes map to paint masking; any other refine mode goes to
            // tint.
            case REFINE_MODE_ADD:
            case REFINE_MODE_SUBTRACT:
                mCropAndMaskFragment.switchMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_PAINT);
                break;

            default:
                mCropAndMaskFragment.switchMode(CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
                break;
        }
        showBrushCropAndMaskFragment();
    }

    public void onPresetsButtonClick(View v) {
        syncCheckedState(v);
        showBrushPresetsFragment();
    }

    /**
     * These mask and crop handlers forward straight to the crop/mask fragment, which holds that
     * state.
     */
    public void onSaveMask(View v) {
        mCropAndMaskFragment.saveMask();
    }

    public void onCancelMask(View v) {
        mCropAndMaskFragment.cancelMask();
    }

    public void onSaveCrop(View v) {
        mCropAndMaskFragment.saveCrop();
    }

    public void onCancelCrop(View v) {
        mCropAndMaskFragment.cancelCrop();
    }

    public void onCancelPresets(View v) {
        // Reverting keeps the presets fragment on screen; accepting does no work of its own and
        // only returns to the preview.
        mBrushPresetsFragment.revert();
    }

    public void onAcceptPresets(View v) {
        showBrushPreviewFragment();
    }

    public void onCancelTest(View v) {
        // Goes home with the back stack cleared, without the confirmation or analytics that
        // onCancel adds.
        Navigator.launchHomeActivityClearStack(this, null);
    }

    public void onSwitchToEditMode(View v) {
        switchToEditView(true);
        showBrushPreviewFragment();
    }

    public void onClearCanvas(View v) {
    }

    /**
     * Reached from a tap on the name: switches to the full edit view, makes the name editable,
     * shows the preview, then focuses the field and toggles the keyboard.
     */
    public void onEdit(View v) {
        switchToEditView(true);
        mBrushNameView.setEditable(true);

        showBrushPreviewFragment();
        mBrushNameView.requestFocus();
        KeyboardUtil.toggleSoftKeyboard(this);

        // Asks the window to keep the soft keyboard visible while the name has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * v is unused, and the editor action calls this with null. A name that is empty after
     * trimming, such as "  ", does nothing: no save, and the field stays editable.
     */
    public void onSave(View v) {

        String brushName = null;

        if (mBrushNameView.getEditableText() != null) {
            brushName = mBrushNameView.getEditableText().toString();
        }

        if (brushName != null) {
            brushName = brushName.trim();

            // validation
            if (!brushName.isEmpty()) {
                // close keyboard and switch edit off
                KeyboardUtil.hideSoftKeyboard(this, mBrushNameView);
                mBrushNameView.setEditable(false);

                // When crop or mask changed, saving waits for the canvas capture, and
                // mBitmapCaptureCallback then saves with the name read from the field.
                if (mCropAndMaskFragment.isCropOrMaskModified()) {
                    // wait for the capture before saving
                    mCropAndMaskFragment.requestCapture(mBitmapCaptureCallback);
                } else {
                    saveBrush(brushName);
                }
            }
        }
    }

    //helper method created so that code that cancels editing is in one place
    public void cancelEdit() {
        // Only hides the keyboard and disables editing; the overlay and navigation are left to the
        // caller.
        KeyboardUtil.hideSoftKeyboard(this, mBrushNameView);
        mBrushNameView.setEditable(false);
    }

    public void onCancel(View v) {
        // Confirmation is shown only in capture mode; "No" just dismisses the dialog and leaves
        // editing as it was.
        if (mbShowCancelAlert) {
            new AlertDialogPro.Builder(this).setMessage(getString(R.string.IDS_BRUSH_CANCEL_CONFIRMATION))
                .setNegativeButton(R.string.IDS_NO, null)
                .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelEdit();

                        //Track 'cancelABrush'
                        Map<String, Object> contextDataInfoDictionary = new HashMap<String, Object>();

                        // The path behind the dialog, taken in capture mode, is tagged New and the
                        // direct path Edit; each value adds the active brush's preset type name or
                        // the current view name, e.g. "cancelABrush:New:editView:crop".
                        contextDataInfoDictionary.put("mobile.brush.cancelABrush",
                            "cancelABrush:New:" + BrushApplication.getPresetTypeName(BrushApplication.getActiveBrush().getBrushTargetType()));
                        contextDataInfoDictionary.put("mobile.brush.cancelABrush.editView", "cancelABrush:New:" + getCurrentViewName());

                        AppAnalytics.trackActionWithId("cancelABrush", contextDataInfoDictionary);
                        
                        // Clearing the stack means back from the home screen does not return to
                        // this activity.
                        Navigator.launchHomeActivityClearStack(BrushEditActivity.this, null);
                    }
                }).show();
        } else {
        	cancelEdit();

            //Track 'cancelABrush'
            Map<String, Object> contextDataInfoDictionary = new HashMap<String, Object>();

            contextDataInfoDictionary.put("mobile.brush.cancelABrush",
                "cancelABrush:Edit:" + BrushApplication.getPresetTypeName(BrushApplication.getActiveBrush().getBrushTargetType()));
            contextDataInfoDictionary.put("mobile.brush.cancelABrush.editView", "cancelABrush:Edit:" + getCurrentViewName());

            AppAnalytics.trackActionWithId("cancelABrush", contextDataInfoDictionary);

            Navigator.launchHomeActivityClearStack(this, null);
        }
    }

    /**
     * true gives the full edit view (bars visible, full preview, style list out of capture mode);
     * false gives the simple capture view.
     */
    private void switchToEditView(boolean flag) {
        mHeaderBarView.setVisibility((flag) ? View.VISIBLE : View.GONE);
        mControlsBarView.setVisibility((flag) ? View.VISIBLE : View.GONE);
        mBrushPreviewFragment.setSimplePreviewMode(!flag);
        mBrushStyleListFragment.setCaptureMode(!flag);

    }

    /**
     * Hides all fragments and shows the desired (landing) one - the landing
     * fragment gets set in onCreate()
     */
    private void showDefaultFragment() {
        // Hides all four fragments so none stays visible from the layout, then shows only the
        // landing one; called once, from onCreate.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.hide(mBrushPreviewFragment);
        fragmentTransaction.hide(mCropAndMaskFragment);
        fragmentTransaction.hide(mBrushPresetsFragment);
        fragmentTransaction.hide(mBrushStyleListFragment);
        fragmentTransaction.show(mCurrentFragment);
        fragmentTransaction.commit();
    }

    /**
     * Hides the current fragment but leaves mCurrentFragment unchanged, so a later showFragment
     * with that same fragment is skipped by its identity check and the fragment stays hidden.
     */
    private void hideCurrentFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.hide(mCurrentFragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds the analytics view name: the crop/mask fragment splits into crop or refine by its
     * mode, and anything else, i.e. the presets fragment, counts as settings.
     */
    private String getCurrentViewName() {

         if (mCurrentFragment == null)
         {
         return "Unknown";
         }
         else if (mCurrentFragment == mBrushPreviewFragment)
         {
         return "editView:preview";
         }
         else if (mCurrentFragment == mBrushStyleListFragment)
         {
         return "editView:style";
         }
         else if ((mCurrentFragment == mCropAndMaskFragment) && (mCropAndMaskFragment.isInCropMode()))
         {
         return "editView:crop";
         }
         else if (mCurrentFragment == mCropAndMaskFragment)
         {
         return "editView:refine";
         }
         else
         {
         return "editView:settings";
         }
    }

    /**
     * Uses the same mapping as getCurrentViewName, but onto the toggle ids; RadioGroup.check fires
     * ToggleListener when the id changes, leaving only the matching toggle checked.
     */
    private void syncEditRadioGroup() {
        if (mCurrentFragment == mBrushPreviewFragment) {
            mControlsRadioGroup.check(R.id.brush_edit_preview);
        } else if (mCurrentFragment == mCropAndMaskFragment) {
            if (mCropAndMaskFragment.isInCropMode()) {
                mControlsRadioGroup.check(R.id.brush_edit_crop);
            } else {
                mControlsRadioGroup.check(R.id.brush_edit_refine);
            }
        } else if (mCurrentFragment == mBrushStyleListFragment) {
            mControlsRadioGroup.check(R.id.brush_edit_style);
        } else if (mCurrentFragment == mBrushPresetsFragment) {
            mControlsRadioGroup.check(R.id.brush_edit_presets);
        }
    }

    public void showBrushPreviewFragment() {
        showBrushPreviewFragment(false);
    }

    /**
     * With clearCanvas the preview is wiped first; the radio group is synced here because the
     * preview is also reached from the name edit and from accepting presets, not only from its
     * toggle.
     */
    public void showBrushPreviewFragment(boolean clearCanvas) {
        if (clearCanvas) {
            clearBrushPreviewCanvas();
        }
        showFragment(mBrushPreviewFragment);
        syncEditRadioGroup();
    }

    public void clearBrushPreviewCanvas() {
        mBrushPreviewFragment.clear();
    }

    private void showBrushCropAndMaskFragment() {
        showFragment(mCropAndMaskFragment);
    }

    private void showBrushPresetsFragment() {
        showFragment(mBrushPresetsFragment);
    }

    private void showBrushStyleListFragment() {
        showFragment(mBrushStyleListFragment);
    }

    private void showFragment(BrushEditFragment fragment) {
        // Does nothing when the fragment is already visible; otherwise hides the old one and shows
        // the new one in one transaction. commit runs later, but mCurrentFragment is updated at
        // once.
        if (mCurrentFragment != fragment) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(mCurrentFragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            mCurrentFragment = fragment;
        }
    }

    /*
     * Add current brush style + pre-defined styles to the style list
     */
    private void populateStyleList(BrushStyleListFragment listFragment) {
        // the current (or, in capture mode, last used) style is listed first,
        // followed by the presets of every target type
        Brush currentBrush = BrushApplication.getActiveBrush();
        // By default the first style is the active brush's own parameters under index 0; in
        // capture mode it is replaced by the last used preset's index, type and parameters.
        int customPresetIndex = 0;
        Parameters customPresetParameters = currentBrush.getParameters();
        // this will be used for 'current style' description field along
        // with icon display
        Brush.BrushTargetType customTypePresetEnum = currentBrush.getBrushTargetType();
        String customTypePresetName = getString(R.string.IDS_CURRENT_STYLE);
        if (mbCaptureMode) {
            customPresetIndex = BrushApplication.getLastUsedBrushIndex();
            customTypePresetEnum = BrushApplication.getLastUsedBrushType();
            customPresetParameters = BrushApplication.getInstance().getPresetBrushParameters(customTypePresetEnum,
                    customPresetIndex);
            customTypePresetName = getString(R.string.IDS_LAST_STYLE);
        }

        // add 'custom preset' header
        // index set to -1 to ensure that there is no overlapping with the data
        // supplier
        listFragment.addItem(customTypePresetEnum, -1, customTypePresetName, null, true);
        // add the custom style itself with its parameters
        listFragment.addItem(customTypePresetEnum, customPresetIndex, null, customPresetParameters);

        // After the current style, each of these three target types adds a header with index -1
        // and then its presets; presets with null parameters are skipped, so with a count of 5 and
        // null at index 2 only indices 0, 1, 3 and 4 are added.
        Brush.BrushTargetType[] presets = {Brush.BrushTargetType.kBrushTargetSketch,
                Brush.BrushTargetType.kBrushTargetPhotoshop, Brush.BrushTargetType.kBrushTargetIllustrator};

        for (Brush.BrushTargetType preset : presets) {
            int presetsCount = BrushApplication.getBrushPresetsCount(preset);
            String typeName = BrushApplication.getPresetTypeName(preset);
            listFragment.addItem(preset, -1, typeName, null);
            for (int index = 0; index < presetsCount; ++index) {
                String description = BrushApplication.getPresetBrushName(preset, index);
                Parameters parameters = BrushApplication.getInstance().getPresetBrushParameters(preset, index);
                if (parameters != null) {
                    listFragment.addItem(preset, index, description, parameters);
                }
            }
        }
    }

    // performs a save with a preset or generated on the fly brush name
    private void saveBrush(String brushName) {
        // On a new brush while the first-save coach mark is enabled, this branch makes no
        // BrushIOHelper call: it stores the coach mark and launches home with the name in the
        // bundle under PARAM_BRUSH_NAME.
        if (mAction == BrushIOHelper.SaveAction.newBrush
                && BrushAppSettingsManager.isCoachMarkEnabled("COACHMARK_HOMESCREEN_FIRST_SAVE", this)) {
            // cache dismiss flag
            BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_FIRST_SAVE", this);
            // load home screen with some indication
            Bundle bundle = new Bundle();
            bundle.putString(BrushEditActivity.PARAM_BRUSH_NAME, brushName);
            Navigator.launchHomeActivity(BrushEditActivity.this, bundle);
            // Applies the slide-in transition to the home screen launch.
            overridePendingTransition(R.anim.top_slide_in, R.anim.left_no_animation);
        } else {
            // The dialog is shown on the UI thread before the background work starts and is
            // dismissed either by saveHandler or by onCancelled.
            final ProgressDialogPro progressDialog = ProgressDialogPro.show(BrushEditActivity.this,
                    getString(R.string.cc_loading_title), getString(R.string.cc_loading_message));

            LocalClient.ISaveCompleteHandler saveHandler = new LocalClient.ISaveCompleteHandler() {
                @Override
                public void onSaveHandler(String guid) {
                    // The handler is not assumed to run on the UI thread, so dismissing the dialog
                    // and navigating are posted through runOnUiThread; the guid argument is not
                    // used.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Navigator.launchHomeActivity(BrushEditActivity.this);
                        }
                    });
                }
            };

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on the background thread and reads mAction and mGUID at that moment;
                    // for a new brush mGUID is null.
                    BrushIOHelper.saveBrush(mAction, brushName, mGUID, saveHandler);
                    return null;
                }

                @Override
                protected void onCancelled(Void result) {
                    // Runs only if the task is cancelled; on normal completion the dialog is
                    // dismissed from saveHandler instead.
                    progressDialog.dismiss();
                }
            }.execute();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.adobe.creativeapps.brush.view.presets.PresetsFragment.
     * OnFragmentInteractionListener
     * #onFragmentInteraction(android.net.Uri)
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
