/*
 * Drives the app's home screen: a toolbar naming the current brush library, a drawer that switches
 * between the library view and the profile, about and settings fragments, a library-picker popup,
 * and a floating menu that starts a new brush from the camera, the gallery or cloud assets. A
 * picked image becomes the shared active texture on BrushApplication, and the capture screen is
 * launched with a suggested brush name. Results from the library-list, asset-browser and gallery
 * activities come back through onActivityResult, keyed by the request codes. Library work (create,
 * switch, rename, leave, delete) goes through BrushLibraryManager, and
 * BrushLibraryFragment.switchToLibrary or a drawer refresh then updates the views. Rename mode
 * swaps the toolbar for an edit field, locks the drawer and shows a blocking overlay until
 * gotoDefaultState undoes it; when launched with a brush name, a full-screen prompt asks to save
 * that first brush, and coach marks wait until it is gone.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.creative.apps.shape.common.utils.LollipopUtils;
import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.coachmarks.CoachMark;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.controller.PopupAdapter;
import com.adobe.creativeapps.brush.fragment.AboutAppFragment;
import com.adobe.creativeapps.brush.fragment.BrushLibraryFragment;
import com.adobe.creativeapps.brush.fragment.PreferencesFragment;
import com.adobe.creativeapps.brush.fragment.ProfileFragment;
import com.adobe.creativeapps.brush.io.BrushIOHelper;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.AdobeAssetUtils;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.KeyboardUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.util.ScreenUtil;
import com.adobe.creativeapps.brush.util.TextFilter;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemFilter;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemFilterType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeSelection;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowser;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowserConfiguration;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class BrushHomeActivity extends BrushBaseActivity implements DrawerOptionAdapter.OnItemClickListener,
        PopupAdapter.LibraryClickListener {
    public static String SHOW_SNACK_MSG = "SHOW_SNACK_MSG";
    public static String SYNC_LOC_CHANGE_MSG = "SHOW_SYNC_CHANGE_MSG";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    private static final int BRUSH_SAVE_REQUEST_CODE = 101;
    private static final int DEFAULT_AB_ACTIVITY_REQUEST_CODE = 201;
    private static final int DEFAULT_GALLERY_ACTIVITY_REQUEST_CODE = 202;
    private static final int BRUSH_COPY_REQUEST_CODE = 301;
    private static final String TAG = BrushHomeActivity.class.getName();
    /**
     * Both flags are false here, so the guarded Log calls in onAttachFragment and showAssetBrowser
     * stay silent unless one is switched on.
     */
    private static boolean sLogErrorEnabled = false;
    private static boolean sLogDebugEnabled = false;
    private static String sSimpleName = BrushHomeActivity.class.getSimpleName();
    /**
     * Static instance of this activity
     */
    private static BrushHomeActivity sInstance;
    /**
     * Assigned in onAttachFragment and again in onResume, both times from BrushApplication;
     * onCreate reads it only when the library fragment attached during setContentView.
     */
    private BrushLibraryManager mLibraryManager;
    /**
     * Reused by onPopupLibraryClicked to hold the libraries sorted newest first; it is cleared and
     * refilled on each click.
     */
    List<Object> mcachedSortedLibList = new ArrayList<>();
    /**
     * Size requested for cloud asset renditions in handleAssetSelection, computed once in onCreate
     * from the capture screen area.
     */
    private AdobeAssetImageDimensions mDefaultRenditionDimension;
    /**
     * Kept as a field between selectItem calls; rows 1 and 5 set it to null so no drawer fragment
     * is added for them.
     */
    Class fragmentClass = null;
    FragmentManager mFragmentManager = null;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerList;
    private Toolbar mToolbar;
    /**
     * Shares the toolbar with mLibraryNameEditToolbar: this title bar is visible normally, and the
     * edit bar replaces it only during rename mode.
     */
    private View mDefaultToolbar;
    private View main_brush_container;
    private View drawer_fragment_container;
    private ProgressDialogPro mProgressDialog;
    private DrawerOptionAdapter mDrawerAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private BrushLibraryFragment mBrushLibraryFragment;
    private View subview_brush_listView;
    private TextView subview_fragmentView;
    private TextView mLibraryNameTextView;

    // FAB
    private FloatingActionsMenu mFloatingActionsMenu;

    /**
     * mOverlay dims the content while the floating menu is expanded; mOverlayDisable blocks the
     * screen during a library rename and cancels the rename when tapped.
     */
    private View mOverlay;
    private View mOverlayDisable;
    private View mLibraryNameEditToolbar;
    private EditText mLibraryEditTextView;

    private CoachMark mCoachMark;

    /**
     * Brush name passed in the launching intent; when present, the activity was opened to save a
     * newly captured brush, and onActivityResult saves that brush under this name.
     */
    private String mBrushName;
    /**
     * Milliseconds the home coach mark waits before checking whether it may still be shown.
     */
    private long COACHMARK_DELAY = 800;
    /**
     * True while the first-save prompt is up; it blocks coach marks and is cleared by
     * removeFirstTimeSaveMessage.
     */
    private boolean firstTimeSave = false;
    private View mFirstTimeSaveMessageView;
    /**
     * True only while updateToolbar shows the home library view; coach marks check it so they
     * never appear over the profile, about or settings screens.
     */
    boolean libraryVisible = false;
    private WindowManager mWM;
    /**
     * GUID of the brush handed to copyBrush, held until the library-list result arrives under
     * BRUSH_COPY_REQUEST_CODE.
     */
    private String mActiveBrushGUID = null;

    /**
     * Set through setInLibraryRename; when true, a back press leaves rename mode instead of
     * closing the activity.
     */
    private boolean mbInLibraryRename = false;
    private PopupWindow mPopupWindow;
    private View mcreateLibViewPopup;
    private RecyclerView mlibRecyclerView;
    private PopupAdapter mlibAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();

        // The layout is inflated first because a library fragment declared in it may attach here;
        // that runs onAttachFragment and sets mLibraryManager before the checks below.
        setContentView(R.layout.activity_home);
        main_brush_container = findViewById(R.id.main_brush_container);
        drawer_fragment_container = findViewById(R.id.drawer_fragment_container);
        // Example: on a 1080x1920 screen with a 168 px top bar and a 336 px bottom bar, renditions
        // are requested at 1080x1416.
        Pair<Integer, Integer> captureDimension = getCaptureScreenDimensions();
        mDefaultRenditionDimension = new AdobeAssetImageDimensions(captureDimension.first, captureDimension.second);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        String[] mBrushOptions = getResources().getStringArray(R.array.IDS_BRUSH_OPTIONS);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // improve performance by indicating the list if fixed size.
        mDrawerList.setHasFixedSize(true);
        mDrawerList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets this activity as its click listener, so row taps arrive in onClick and
        // go on to selectItem.
        mDrawerAdapter = new DrawerOptionAdapter(mBrushOptions, this, this);
        mDrawerList.setAdapter(mDrawerAdapter);

        //Setup the toolbar
        mToolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        subview_brush_listView = findViewById(R.id.subview_brush_list);
        subview_fragmentView = (TextView) findViewById(R.id.subview_fragment);
        // Init default toolbar
        mDefaultToolbar = mToolbar.findViewById(R.id.toolbar_library_list);
        mDefaultToolbar.setVisibility(View.VISIBLE);

        mToolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Init default toolbar
        mDefaultToolbar = mToolbar.findViewById(R.id.toolbar_library_list);
        mDefaultToolbar.setVisibility(View.VISIBLE);

        // Navigation drawer
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.IDS_DRAWER_OPEN, R.string.IDS_DRAWER_CLOSE) {
            /* Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the menu on open and on close lets onPrepareOptionsMenu run again
                // against the current library state.
                invalidateOptionsMenu();
            }

            /* Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Only a fresh start forces the drawer closed; on recreation, the restored state and
        // syncState in onPostCreate keep its position.
        if (savedInstanceState == null) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }

        // Init library name edit bar
        initLibraryNameEditToolbar();

        // Fills the title when the library fragment attached before the title view existed; in
        // that case onAttachFragment skipped this step because mLibraryNameTextView was still
        // null. The loading text stays until the current library has a non-empty name.
        if (mLibraryManager != null) {
            String curLibraryName = mLibraryManager.getCurrentLibraryName();
            mLibraryNameTextView = (TextView) mDefaultToolbar.findViewById(R.id.lib_name);
            mLibraryNameTextView.setText(R.string.IDS_LOADING);
            if (curLibraryName != null && !curLibraryName.isEmpty()) {
                mLibraryNameTextView.setText(curLibraryName);
            }
            // The fragment calls this back when the current library changes, which keeps the title
            // and the drawer rows in step.
            mBrushLibraryFragment.setCurrentLibraryTitleView(new BrushLibraryFragment.ILibChanger() {
                @Override
                public void setText(String libName) {
                    mLibraryNameTextView.setText(libName);
                    mDrawerAdapter.notifyDataSetChanged();
                }
            });
        }


        // Library popup implementation
        mPopupWindow = new PopupWindow(this);
        // The popup content is inflated once and reused; startLibraryListActivity sets its width
        // and shows it each time.
        ViewGroup libPopupView = (ViewGroup) getLayoutInflater().inflate(R.layout.lib_popup, null);
        mPopupWindow.setContentView(libPopupView);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        mcreateLibViewPopup = libPopupView.findViewById(R.id.create_library);
        mlibRecyclerView = (RecyclerView) libPopupView.findViewById(R.id.lib_popup_listView);
        mcreateLibViewPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the popup before the dialog opens, so the two are not stacked.
                mPopupWindow.dismiss();
                createLibraryDialog();
            }
        });


        // Library rows tapped in the popup are reported to onPopupLibraryClicked.
        mlibAdapter = new PopupAdapter(this);
        mlibAdapter.setLibraryClickListener(this);
        mlibRecyclerView.setAdapter(mlibAdapter);
        mlibRecyclerView.setLayoutManager(new org.solovyev.android.views.llm.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // Caps the list height at half the screen height and keeps the given measure mode.
                // Example: a 1920 px tall screen gives 960; a spec offering 1200 is remeasured at
                // 960, and one offering 700 is passed through unchanged.
                int hMode = View.MeasureSpec.getMode(heightSpec);
                int hSize = View.MeasureSpec.getSize(heightSpec);
                // limit the popup list to half the screen height
                int pHeight = (int) ((BrushUtil.getHeightInPx(BrushUtil.getOrientation())) / 2.0F);
                if (hSize > pHeight) {
                    super.onMeasure(recycler, state, widthSpec, View.MeasureSpec.makeMeasureSpec(pHeight, hMode));
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });

        // Focusable, so the popup receives touches and key events, including back to close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        initFABHandlers();
        mActiveBrushGUID = null;

        mCoachMark = new CoachMark(this);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            mBrushName = extras.getString("PARAM_BRUSH_NAME");
        }
        // A brush name in the extras means a capture came before and its brush is not yet saved,
        // so the active brush state is kept and a full-screen prompt is shown. Otherwise the
        // shared brush, texture and crop canvas are reset.
        if (mBrushName != null) {
            firstTimeSave = true;
            mWM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.x = 0;
            params.y = 0;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Not focusable, so the activity window keeps key input and back presses still reach
            // onBackPressed; the screen is kept on while the prompt is visible.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            mFirstTimeSaveMessageView = getLayoutInflater().inflate(R.layout.activity_first_save_message, null, false);
            // Added straight to the window manager rather than to the layout, so it has to be
            // removed through mWM.removeView, as removeFirstTimeSaveMessage does.
            mWM.addView(mFirstTimeSaveMessageView, params);
        } else {
            // Reset active brush, texture bitmap and shared crop canvas.
            resetToDefault();
        }

        // Starts on the home entry, which also schedules the home coach mark.
        updateToolbar(1);
    }

    /**
     * Builds the create-library dialog. The name field is filtered as the user types, Create stays
     * disabled while the trimmed name is blank, and both the button and the keyboard action pass
     * the trimmed name to handleLibraryCreation.
     */
    private void createLibraryDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_library_create, null);

        final EditText tv = (EditText) dialogView.findViewById(R.id.editText);

        final AlertDialog alertDialog = new AlertDialogPro.Builder(this)
                .setTitle(R.string.IDS_libraryDialogTitle)
                .setCancelable(true)
                .setView(dialogView)
                .setNegativeButton(R.string.IDS_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.IDS_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The button can only be pressed while enabled, which afterTextChanged
                        // allows only for a non-blank name; the dialog closes on its own after
                        // this runs.
                        String name = tv.getText().toString().trim();
                        handleLibraryCreation(name);
                    }
                })
                .create();

        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rewriting the editable fires this watcher again; the equality check ends that
                // second pass once filtering no longer changes the text.
                String filtered = TextFilter.getFilteredText(editable.toString());
                if (!filtered.equals(editable.toString())) {
                    editable.replace(0, editable.length(), filtered);
                }
                // Example: typing only spaces leaves Create disabled, because the trimmed text is
                // empty.
                if (editable.toString().trim().isEmpty()) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done, Next, Go or an Enter key-down do what Create does: a blank name, for which
                // Create is disabled, does nothing, and any other creates the library once and
                // closes the dialog.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String name = tv.getText().toString().trim();
                    if (!name.isEmpty()) {
                        handleLibraryCreation(name);
                        alertDialog.dismiss();
                    }

                    return true;
                }
                return false;
            }
        });

        KeyboardUtil.attachSoftKeyboard(this, dialogView.findViewById(R.id.editText));
        // getButton returns null until the dialog is shown, so the Create button can only be
        // disabled after this call.
        alertDialog.show();
        // lets disable the Create button by default.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Maps a popup row back to a library. The popup rows leave out the current library, so rows at
     * or after its position are shifted by one. Example: sorted libraries A, B, C, D with B
     * current give rows A, C, D; row 0 picks A at index 0, and row 1 picks C at index 2.
     */
    @Override
    public void onPopupLibraryClicked(View view, int position) {
        mPopupWindow.dismiss();
        mDrawerAdapter.notifyDataSetChanged();
        // With no current library, a click only closes the popup and refreshes the drawer.
        if (mLibraryManager.getCurrentLibrary() != null) {
            final ArrayList<AdobeLibraryComposite> libs = mLibraryManager.getLibraries();
            // Sorts newest-modified first, as the popup does. Equal timestamps compare as 0, so
            // ties keep their order and the skip-index mapping below matches the popup's rows.
            Collections.sort(libs, new Comparator<AdobeLibraryComposite>() {/* -- Sort descending order-- */
                @Override
                public int compare(final AdobeLibraryComposite object1, final AdobeLibraryComposite object2) {
                    return (object2.getModified() > object1.getModified())? 1: (object2.getModified() < object1.getModified() ? -1 : 0);
                }
            });

            mcachedSortedLibList.clear();
            mcachedSortedLibList.addAll(libs);

            int curLibPos = -1;
            for (int i = 0; i < mcachedSortedLibList.size(); i++) {
                // Finds the current library by its id, not by object identity.
                if (((AdobeLibraryComposite) mcachedSortedLibList.get(i)).getLibraryId().equals(mLibraryManager.getCurrentLibrary().getLibraryId())) {
                    curLibPos = i;
                    break;
                }
            }

            // If the current library is not in the sorted list, nothing is switched.
            if (-1 != curLibPos) {
                AdobeLibraryComposite lib = null;
                if (position < curLibPos) {
                    lib = libs.get(position);
                } else {
                    lib = libs.get(position + 1);
                }

                if (lib != null) {
                    mLibraryManager.setCurrentLibrary(lib);
                }
                mBrushLibraryFragment.switchToLibrary(mLibraryManager.getCurrentLibrary());
            }
        }
    }

    /**
     * Creates the library, makes it current and shows it in the fragment; the dialog passes the
     * name already trimmed.
     */
    private void handleLibraryCreation(final String name) {
        AdobeLibraryComposite lib = mLibraryManager.createLibrary(name);
        mLibraryManager.setCurrentLibrary(lib);
        mDrawerAdapter.notifyDataSetChanged();
        mBrushLibraryFragment.switchToLibrary(mLibraryManager.getCurrentLibrary());
    }

    /**
     * Prepares the hidden rename bar. Its keyboard actions commit through saveLibraryName, and an
     * input filter blocks every character in the disallowed set.
     */
    private void initLibraryNameEditToolbar() {
        mLibraryNameEditToolbar = mToolbar.findViewById(R.id.toolbar_library_edit);
        mLibraryEditTextView = (EditText) mLibraryNameEditToolbar.findViewById(R.id.edit_name);
        mLibraryNameEditToolbar.setVisibility(View.GONE);

        mLibraryEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Passes null because saveLibraryName does not read its view argument.
                    saveLibraryName(null);
                    return true;
                }
                return false;
            }
        });

        // Returning an empty string drops the whole inserted span if any character in it is
        // disallowed, and null accepts the span unchanged. Example: pasting a.b inserts nothing,
        // while pasting ab inserts both letters.
        InputFilter filter = new InputFilter() {
            final String DISALLOWED_SPECIAL = "*|\\/<>:\"?" + ";&%" + "." ;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    if (DISALLOWED_SPECIAL.indexOf(source.charAt(i)) != -1) {
                        return "";
                    }
                }

                return null;
            }
        };

        // setFilters replaces any filters already set on this field, including any from the
        // layout.
        mLibraryEditTextView.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * When the library fragment attaches, fetches the shared library manager, initializes it and
     * registers the fragment as its observer, so library changes reach the fragment. The title
     * binding below runs only if onCreate has already found the title view, for example when the
     * fragment attaches later.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof BrushLibraryFragment) {
            if (sLogDebugEnabled) Log.d(sSimpleName, "Lib fragment attached");

            mBrushLibraryFragment = (BrushLibraryFragment) fragment;
            mLibraryManager = BrushApplication.getBrushLibraryManager();
            mLibraryManager.init();
            mLibraryManager.addObserver(mBrushLibraryFragment);

            if (mLibraryNameTextView != null) {
                String curLibraryName = mLibraryManager.getCurrentLibraryName();
                mLibraryNameTextView.setText(R.string.IDS_LOADING);
                if (curLibraryName != null && !curLibraryName.isEmpty()) {
                    mLibraryNameTextView.setText(curLibraryName);
                }
                mBrushLibraryFragment.setCurrentLibraryTitleView(new BrushLibraryFragment.ILibChanger() {
                    @Override
                    public void setText(String libName) {
                        mLibraryNameTextView.setText(libName);
                        mDrawerAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Clears the shared brush state on BrushApplication: a fresh Brush becomes active, and the
     * crop canvas and texture bitmap are set to null. Each new-brush entry point calls this first,
     * so a new capture does not start from the previous brush.
     */
    private void resetToDefault() {
        BrushApplication.setSharedCropAndMaskCanvas(null);
        BrushApplication.setActiveBrush(new Brush());
        BrushApplication.setActiveTextureBitmap(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLibraryManager = BrushApplication.getBrushLibraryManager();
        // sInstance is set here and cleared in onStop, so getActiveInstance returns this activity
        // only between those two callbacks.
        sInstance = this;

        mDrawerAdapter.notifyDataSetChanged();

        // update the user profile pic in drawer by requesting it again
        UserProfileHandler.IAdobeGetUserProfileListener cloudProfileListener =
                new UserProfileHandler.IAdobeGetUserProfileListener() {
                    @Override
                    public void onGetUserProfileSuccess() {
                        // update drawer adapter view
                        mDrawerAdapter.notifyDataSetChanged();
                    }
                };
        // The profile is requested again on every resume, and the drawer redraws when it arrives,
        // which refreshes the profile picture.
        UserProfileHandler.getSharedInstance().updateUserProfile(cloudProfileListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sInstance = null;

        // Dismissing here keeps an asset download's progress dialog from outliving the visible
        // activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Waits COACHMARK_DELAY on a background thread, then checks on the UI thread that the home
     * view is still showing and no first-save prompt is up. Only then does it show the capture
     * coach mark and record it through storeCoachMark. Example: switching to About within the 800
     * ms delay clears libraryVisible, so nothing appears.
     */
    private void showBrushHomeCoachMark() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(COACHMARK_DELAY);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (libraryVisible && !firstTimeSave) {
                                if (BrushAppSettingsManager.isCoachMarkEnabled("COACHMARK_HOMESCREEN_CAPTURE", BrushHomeActivity.this)) {
                                    FloatingActionButton addCamera = (FloatingActionButton) findViewById(R.id.brush_add_camera);
                                    mCoachMark.showCoachMark(R.string.IDS_COACH_MARK_HOME_CREATE_A_BRUSH_TITLE, R.string.IDS_COACH_MARK_HOME_CREATE_A_BRUSH,
                                            addCamera, false);
                                    BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_CAPTURE", BrushHomeActivity.this);
                                }
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On regaining focus with no first-save prompt, shows at most one coach mark: the capture hint
     * if it is still enabled, otherwise the library-organize hint when its stored value is 2. That
     * value is then set to 3, so this branch does not show the hint again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if ((firstTimeSave == false) && (mFirstTimeSaveMessageView == null)) {
                if (libraryVisible && BrushAppSettingsManager.isCoachMarkEnabled("COACHMARK_HOMESCREEN_CAPTURE", BrushHomeActivity.this)) {
                    FloatingActionButton addCamera = (FloatingActionButton) findViewById(R.id.brush_add_camera);
                    mCoachMark.showCoachMark(R.string.IDS_COACH_MARK_HOME_CREATE_A_BRUSH_TITLE, R.string.IDS_COACH_MARK_HOME_CREATE_A_BRUSH, addCamera, false);
                    BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_CAPTURE", BrushHomeActivity.this);
                } else if (libraryVisible && BrushAppSettingsManager.getCoachMarkValue("COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES", BrushHomeActivity.this) == 2) {
                    // Anchored at the toolbar's horizontal center and bottom edge.
                    mCoachMark.showCoachMarkWithFlags(R.string.IDS_COACH_MARK_LIBRARY_ORGANIZE_TITLE, R.string.IDS_COACH_MARK_LIBRARY_ORGANIZE, mToolbar.getWidth() / 2, mToolbar.getHeight(), true);
                    BrushAppSettingsManager.storeCoachMarkValue("COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES", BrushHomeActivity.this, 3);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_library, menu);
        return true;
    }

    /*
     * Prepare the Screen's standard options menu to be displayed.  This is called right before the menu is shown, every time it is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are looked up on the toolbar's menu. Returning false when there is no current
        // library keeps the menu from showing.
        super.onPrepareOptionsMenu(menu);
        AdobeLibraryComposite library = mLibraryManager.getCurrentLibrary();
        if (library != null) {
            MenuItem collaboration = mToolbar.getMenu().findItem(R.id.action_collaborate);
            if (collaboration != null) {
                // Collaboration is hidden when the default cloud is a private cloud.
                collaboration.setVisible(!AdobeCloudManager.getSharedCloudManager().getDefaultCloud().isPrivateCloud());
            }

            MenuItem delItem = mToolbar.getMenu().findItem(R.id.action_delete);
            MenuItem leaveItem = mToolbar.getMenu().findItem(R.id.action_leave);
            List<AdobeLibraryComposite> libraries = mLibraryManager.getLibraries();
            if (delItem != null && libraries != null) {
                // The delete item is removed outright when only one library exists.
                if (libraries.size() == 1) {
                    mToolbar.getMenu().removeItem(delItem.getItemId());
                }
            }

            if (delItem != null && leaveItem != null) {
                // A library shared with the user offers Leave in place of Delete.
                if (mLibraryManager.isCollaboratedWithUser(mLibraryManager.getCurrentLibrary())) {
                    leaveItem.setVisible(true);
                    delItem.setVisible(false);
                } else {
                    leaveItem.setVisible(false);
                    delItem.setVisible(true);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /*
     * Processes the menu item selections on options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();

        // With no current library, no item is handled and false is returned.
        if (mLibraryManager.getCurrentLibrary() != null) {
            switch (itemId) {
                case R.id.action_rename: {
                    editLibraryName();
                    break;
                }
                case R.id.action_delete: {
                    deleteLibrary();
                    break;
                }
                case R.id.action_leave: {
                    leaveSharedLibrary();
                    break;
                }
                case R.id.action_collaborate: {
                    startLibraryCollaborationActivity();
                    break;
                }
                default: {
                    return super.onOptionsItemSelected(item);
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Fades the first-save prompt out, then removes it from the window manager. The finally block
     * nulls the view and clears firstTimeSave even if removal throws, so later calls do nothing
     * and the coach-mark checks in onWindowFocusChanged and showBrushHomeCoachMark can pass again.
     */
    private void removeFirstTimeSaveMessage() {
        if (mWM != null) {
            if (mFirstTimeSaveMessageView != null) {
                mFirstTimeSaveMessageView.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mFirstTimeSaveMessageView.setVisibility(View.GONE);
                            mWM.removeView(mFirstTimeSaveMessageView);
                        } catch(Exception e){

                        } finally {
                            // to reset the view so that view is not removed multiple times
                            mFirstTimeSaveMessageView = null;
                            firstTimeSave = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Back is handled in this order: an open drawer is closed; otherwise a drawer fragment is
     * popped and the home view returns; otherwise rename mode is cancelled. Only when none of
     * these applies does the activity handle back itself, and the first-save prompt is faded out
     * on that last path.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }  else if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStackImmediate();
            main_brush_container.setVisibility(View.VISIBLE);
            drawer_fragment_container.setVisibility(View.GONE);

            // Back from a drawer fragment always lands on home, so row 1 is highlighted again.
            updateToolbar(1);
            invalidateOptionsMenu();
            mDrawerAdapter.setActiveRowIndex(1);
            mDrawerAdapter.notifyDataSetChanged();
        } else {
            removeFirstTimeSaveMessage();
            // In rename mode, back cancels the rename without saving instead of leaving the
            // activity.
            if (mbInLibraryRename) {
                gotoDefaultState();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Click handler for the first-save prompt: removes the prompt and opens the library list. Its
     * result, under BRUSH_SAVE_REQUEST_CODE, names the library the new brush is saved into.
     */
    public void onSaveFirstBrush(View v) {
        removeFirstTimeSaveMessage();
        Intent intent = new Intent(this, LibraryListActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("KEY_ACTION", 1003);
        intent.putExtras(extras);

        startActivityForResult(intent, BRUSH_SAVE_REQUEST_CODE);
        overridePendingTransition(R.anim.top_slide_in, R.anim.left_no_animation);
    }

    /**
     * Resets the shared brush state, then opens the asset browser on the default cloud, showing
     * only image items from design libraries. The chosen asset returns under
     * DEFAULT_AB_ACTIVITY_REQUEST_CODE.
     */
    public void showAssetBrowser(View v) {
        resetToDefault();
        AdobeUXAssetBrowser sharedAssetBrowserInstance = AdobeUXAssetBrowser.getSharedInstance();
        AdobeUXAssetBrowserConfiguration browserConfiguration = new AdobeUXAssetBrowserConfiguration();
        browserConfiguration.cloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();

        AdobeAssetDesignLibraryItemFilter designLibraryItemFilter = AdobeAssetDesignLibraryItemFilter.createFromDesignLibraryItems(
                EnumSet.of(AdobeAssetDesignLibraryItemType.AdobeAssetDesignLibraryItemImages),
                AdobeAssetDesignLibraryItemFilterType.ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION);
        browserConfiguration.designLibraryItemFilter = designLibraryItemFilter;
        try {
            sharedAssetBrowserInstance.popupFileBrowser(this, DEFAULT_AB_ACTIVITY_REQUEST_CODE, browserConfiguration);
        } catch (AdobeCSDKException e) {
            // A failure to open the browser is only logged, and only when sLogErrorEnabled is on.
            if (sLogErrorEnabled) Log.e(sSimpleName, "error popupFileBrowser : " + e.getMessage());
        }
    }

    /**
     * Gallery picks return under DEFAULT_GALLERY_ACTIVITY_REQUEST_CODE and go to
     * handlePictureSelection.
     */
    public void showPictureGallery(View v) {
        resetToDefault();
        Navigator.launchGalleryImagePicker(this, DEFAULT_GALLERY_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The camera is launched without a request code here, so no result for it returns to
     * onActivityResult.
     */
    public void startCameraActivity(View v) {
        resetToDefault();
        Navigator.launchCameraCaptureActivity(this);
    }

    /**
     * Shows the library popup under the toolbar, two thirds of the screen wide and centered.
     * Example: a 1080 px wide screen gives a 720 px popup offset 180 px from the left, raised by
     * three quarters of the toolbar height so it overlaps the title.
     */
    public void startLibraryListActivity(View v) {
        float width = BrushUtil.getWidthInPx(BrushUtil.getOrientation());
        int pwidth = (int) (width * 2 / 3);
        mPopupWindow.setWidth(pwidth);
        mlibAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(mToolbar, (int) (width - pwidth) / 2, -mToolbar.getHeight() * 3 / 4);
    }

    /**
     * Opens collaboration settings for the current library, passed by its id; with no current
     * library nothing starts.
     */
    public void startLibraryCollaborationActivity() {
        Intent intent = new Intent(this, LibraryCollaborationActivity.class);

        AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
        if (currentLibrary != null) {
            String libId = currentLibrary.getLibraryId();
            intent.putExtra(LibraryCollaborationActivity.LIBRARY_ID, libId);

            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; cancelled pickers and empty results
        // fall through.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case BRUSH_SAVE_REQUEST_CODE: {
                    // The library list returns the chosen library's id. The pending brush is saved
                    // there under mBrushName, and the fragment switches to that library once the
                    // save reports a GUID.
                    String libraryId = data.getStringExtra("PARAM_LIB_ID");
                    if (libraryId != null) {
                        final BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();
                        libraryManager.setCurrentLibrary(libraryId);

                        LocalClient.ISaveCompleteHandler saveCompleteHandler = new LocalClient.ISaveCompleteHandler() {
                            @Override
                            public void onSaveHandler(String savedBrushGUID) {
                                if (savedBrushGUID != null) {
                                    mBrushLibraryFragment.switchToLibrary(libraryManager.getCurrentLibrary());
                                }
                            }
                        };

                        BrushIOHelper.saveBrush(BrushIOHelper.SaveAction.newBrush, mBrushName, null, saveCompleteHandler);
                    }
                    break;
                }
                case DEFAULT_AB_ACTIVITY_REQUEST_CODE: {
                    handleAssetSelection(data);
                    break;
                }
                case DEFAULT_GALLERY_ACTIVITY_REQUEST_CODE: {
                    // Gallery results carry the image as the intent's data URI.
                    Uri pictureURI = data.getData();
                    handlePictureSelection(pictureURI);
                    break;
                }
                case (BRUSH_COPY_REQUEST_CODE): {
                    // Copy results save a duplicate of mActiveBrushGUID into the chosen library,
                    // then show that library and announce the copy with its name in a snack bar.
                    String libraryId = data.getStringExtra("PARAM_LIB_ID");
                    if ((libraryId != null) && (mActiveBrushGUID != null)) {
                        mLibraryManager.setCurrentLibrary(libraryId);

                        LocalClient.ISaveCompleteHandler saveCompleteHandler = new LocalClient.ISaveCompleteHandler() {
                            @Override
                            public void onSaveHandler(String savedBrushGUID) {
                                if (savedBrushGUID != null) {
                                    mBrushLibraryFragment.switchToLibrary(mLibraryManager.getCurrentLibrary());
                                    Log.e(sSimpleName, "COUNT " + mLibraryManager.getCurrentLibrary().getElements().size());
                                    String formatStr = getString(R.string.IDS_SNACK_BRUSH_COPIED);
                                    String msg = String.format(formatStr, mLibraryManager.getCurrentLibraryName());
                                    displaySnackBar(generateMessageSnackBundle(msg));
                                }
                            }
                        };

                        BrushIOHelper.saveBrush(BrushIOHelper.SaveAction.duplicateBrush, null, mActiveBrushGUID, saveCompleteHandler);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Commits the rename field. A blank or whitespace-only name leaves rename mode open; otherwise
     * the current library is renamed, a snack bar confirms it, and gotoDefaultState restores the
     * normal toolbar.
     */
    public void saveLibraryName(View v) {
        String libName = null;

        if (mLibraryEditTextView.getText() != null) {
            libName = mLibraryEditTextView.getText().toString();
        }

        if (libName != null) {
            libName = libName.trim();
            if (!libName.isEmpty()) {
                AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
                mLibraryManager.renameLibrary(currentLibrary, libName);

                displaySnackBar(generateMessageSnackBundle(getString(R.string.IDS_SNACK_LIBRARY_RENAMED)));
                mDrawerAdapter.notifyDataSetChanged();
                gotoDefaultState();
            }
        }
    }

    /**
     * Overload for callers without a view; the View form also serves as a click handler.
     */
    public void gotoDefaultState() {
        gotoDefaultState(null);
    }

    /**
     * Undoes editLibraryName step by step: leaves rename mode, unlocks the drawer, hides the
     * keyboard, collapses the floating menu, restores the title text, swaps the toolbars back and
     * restores the primary colours. Invalidating the menu rebuilds the items that editLibraryName
     * cleared.
     */
    public void gotoDefaultState(View v) {
        setInLibraryRename(false);

        unlockNavigationDrawer();
        KeyboardUtil.hideSoftKeyboard(this, mLibraryEditTextView);

        dismissFloatingMenu();

        if (mLibraryManager != null && mLibraryNameTextView != null) {
            String curLibraryName = mLibraryManager.getCurrentLibraryName();
            if (curLibraryName != null && !curLibraryName.isEmpty()) {
                mLibraryNameTextView.setText(curLibraryName);
            } else {
                mLibraryNameTextView.setText(R.string.IDS_LOADING);
            }
        }

        if (mDefaultToolbar != null) {
            mDefaultToolbar.setVisibility(View.VISIBLE);
            ActivityCompat.invalidateOptionsMenu(this);
        }

        if (mLibraryNameEditToolbar != null) {
            mLibraryNameEditToolbar.setVisibility(View.GONE);
        }

        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.primary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        selectItem(position);
    }

    /**
     * Collapses the floating menu only when it is expanded.
     */
    public void dismissFloatingMenu() {
        if (mFloatingActionsMenu != null && mFloatingActionsMenu.isExpanded()) {
            mFloatingActionsMenu.collapse();
        }
    }


    /**
     * Sets up the toolbar for drawer row 0 profile, 1 home, 2 about or 3 settings. Home shows the
     * library title bar, and the others show a plain title. libraryVisible is reset first, so only
     * the home case leaves it true; profile drops the elevation to 0, and the others use 4 density
     * units, for example 12 px at density 3.
     */
    private void updateToolbar(int position) {
        libraryVisible = false;
        switch (position) {
            case 0: /*PROFILE*/
                subview_brush_listView.setVisibility(View.GONE);
                subview_fragmentView.setVisibility(View.VISIBLE);
                LollipopUtils.setElevation(mToolbar, 0);
                subview_fragmentView.setText(R.string.IDS_TITLE_ACTIVITY_PROFILE);
                break;
            case 1: /*HOME*/
                libraryVisible = true;
                showBrushHomeCoachMark();
                subview_brush_listView.setVisibility(View.VISIBLE);
                subview_fragmentView.setVisibility(View.GONE);
                LollipopUtils.setElevation(mToolbar, ScreenUtil.getScreenDensity() * 4);
                break;
            case 2: /*ABOUT*/
                subview_brush_listView.setVisibility(View.GONE);
                subview_fragmentView.setVisibility(View.VISIBLE);
                LollipopUtils.setElevation(mToolbar, ScreenUtil.getScreenDensity() * 4);
                subview_fragmentView.setText(R.string.IDS_TITLE_ACTIVITY_ABOUT);
                break;
            case 3:/*SETTINGS*/
                subview_brush_listView.setVisibility(View.GONE);
                subview_fragmentView.setVisibility(View.VISIBLE);
                LollipopUtils.setElevation(mToolbar, ScreenUtil.getScreenDensity() * 4);
                subview_fragmentView.setText(R.string.IDS_TITLE_ACTIVITY_SETTINGS);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the screen for a drawer row. Except for row 5, which sends feedback by email, at
     * most one drawer fragment stays on the back stack: reselecting the one showing just closes
     * the drawer, and any other is popped first. Example: with About showing, picking Settings
     * pops About and then adds the settings fragment tagged FragmentTag3.
     */
    private void selectItem(int position) {
        Fragment fragment = null;

        // position 5 is the feedback entry
        if (5 != position) {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                Fragment currFragment = mFragmentManager.findFragmentByTag("FragmentTag" + position);
                if (currFragment != null) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                    return;
                }
                mFragmentManager.popBackStackImmediate();
            }
        }

        mDrawerLayout.closeDrawer(mDrawerList);
        dismissFloatingMenu();
        // Analytics payload; each tracked row puts one usage key into it.
        Map<String, Object> dict = new HashMap<String, Object>();

        switch (position) {
            case 0:
                dict.put("mobile.brush.usage.SettingsMenu", "settingsMenu.MyAccount");
                AppAnalytics.trackActionWithId("settingsMenuUsage", dict);
                fragmentClass = ProfileFragment.class;
                break;
            case 1:
                fragmentClass = null;
                main_brush_container.setVisibility(View.VISIBLE);
                drawer_fragment_container.setVisibility(View.GONE);
                break;
            case 2:
                dict.put("mobile.brush.usage.SettingsMenu", "settingsMenu.About");
                AppAnalytics.trackActionWithId("settingsMenuUsage", dict);
                fragmentClass = AboutAppFragment.class;
                break;
            case 3:
                fragmentClass = PreferencesFragment.class;
                break;
            case 5: {
                fragmentClass = null;
                String subject = "Feedback for Adobe Brush Version 1.3.0";
                Uri uri = Uri.fromParts("mailto", "feedback@app.example", null);
                // ACTION_SENDTO with a mailto URI is answered only by email apps, and the chooser
                // lets the user pick one.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                dict.put("mobile.brush.usage.SettingsMenu", "settingsMenu.GiveUsFeedback");
                AppAnalytics.trackActionWithId("settingsMenuUsage", dict);
                AppAnalytics.trackState("giveUsFeedback", "settingsMenu");
                startActivity(Intent.createChooser(emailIntent, null));
                break;
            }
            default:
                break;
        }
        // Show selected fragment in place of Home Activity .
        if (fragmentClass != null) {
            try {
                // Built by reflection, so each fragment class needs an accessible no-argument
                // constructor.
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            main_brush_container.setVisibility(View.GONE);
            drawer_fragment_container.setVisibility(View.VISIBLE);
            Fragment currFragment = mFragmentManager.findFragmentByTag("FragmentTag" + position);
            // Adds the fragment only when none with this tag exists, and puts the transaction on
            // the back stack so a back press returns home.
            if (currFragment == null) {
                //new fragments
                mFragmentManager.beginTransaction().add(R.id.drawer_fragment_container, fragment, "FragmentTag" + position).addToBackStack(null).commit();
            }

        }

        // The feedback row leaves the toolbar and the highlighted row unchanged.
        if (5 != position) {
            // update the options and selected row.
            updateToolbar(position);
            invalidateOptionsMenu();
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the picked image's display name without its extension, decodes a sampled bitmap from
     * the URI, makes it the active texture and opens capture with that name. Example: a file named
     * beach.jpg opens capture with the name beach. A null URI or a null cursor does nothing, and a
     * failed decode is logged.
     */
    private void handlePictureSelection(Uri pictureURI) {
        if (pictureURI != null) {
            String displayName = null;
            String[] projection = { MediaStore.Images.Media.DISPLAY_NAME };

            Cursor cursor = getContentResolver().query(pictureURI, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                displayName = cursor.getString(columnIndex);
                displayName = FilenameUtils.removeExtension(displayName);

                // The cursor is closed before decoding, since only the name was needed from it.
                cursor.close();

                Bitmap bitmap = BrushUtil.decodeSampledBitmapFromURI(pictureURI, this);
                if (bitmap != null) {
                    BrushApplication.setActiveTextureBitmap(bitmap);
                    // Launch Capture screen!
                    Bundle extras = new Bundle();
                    extras.putString("PARAM_BRUSH_NAME", displayName);
                    Navigator.launchBrushCaptureActivity(this, extras);
                } else {
                    AdobeLogger.log(Level.ERROR, TAG,
                            "Failed while loading bitmap from gallery!");
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then hands only the first selected asset to AdobeAssetUtils, which
     * calls back with a bitmap at mDefaultRenditionDimension or with an error. Both callbacks
     * dismiss the dialog, and a bitmap then goes on to startCaptureWith.
     */
    private void handleAssetSelection(Intent data) {
        mProgressDialog = ProgressDialogPro.show(this, getString(R.string.cc_loading_title), getString(R.string.cc_loading_message));
        AdobeUXAssetBrowser.ResultProvider resultProvider = new AdobeUXAssetBrowser.ResultProvider(data);

        AdobeSelection selection = resultProvider.getSelectionAssetArray().get(0);

        AdobeAssetUtils.processSelection(selection, mDefaultRenditionDimension, new AdobeAssetUtils.OnBitmapHandler() {
            @Override
            public void onBitmapArrived(Bitmap bitmap, String displayName) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                //Launch Capture screen!
                startCaptureWith(bitmap, BrushHomeActivity.this, displayName);
            }

            @Override
            public void onBitmapError() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Wires the floating add menu. Expanding fades in the dimming overlay and collapsing fades it
     * out; tapping the overlay collapses the menu; each of the three buttons starts its brush
     * source and then collapses the menu. The null checks attach the overlay listeners only once.
     */
    private void initFABHandlers() {
        mFloatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.brush_add);

        if (mOverlay == null) {
            mOverlay = findViewById(R.id.translucent_overlay);
            mOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFloatingActionsMenu.collapse();
                    mOverlay.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Visibility is set to GONE only after the fade ends, so the overlay
                            // disappears smoothly before it stops taking taps.
                            mOverlay.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        if (mOverlayDisable == null) {
            mOverlayDisable = findViewById(R.id.translucent_overlay_disable);
            mOverlayDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the rename overlay cancels rename mode without saving.
                    gotoDefaultState();
                }
            });
        }

        mFloatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mOverlay.setVisibility(View.VISIBLE);
                mOverlay.animate().alpha(1);
            }

            @Override
            public void onMenuCollapsed() {
                mOverlay.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mOverlay.setVisibility(View.GONE);
                    }
                });
            }
        });

        FloatingActionButton addCamera = (FloatingActionButton) findViewById(R.id.brush_add_camera);
        addCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCameraActivity(v);
                mFloatingActionsMenu.collapse();
            }
        });

        FloatingActionButton addGallery = (FloatingActionButton) findViewById(R.id.brush_add_gallery);
        addGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureGallery(v);
                mFloatingActionsMenu.collapse();
            }
        });

        FloatingActionButton addCCBrush = (FloatingActionButton) findViewById(R.id.brush_add_cc);
        addCCBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetBrowser(v);
                mFloatingActionsMenu.collapse();
            }
        });
    }

    /**
     * Records whether rename mode is on and fades the blocking overlay in or out; on fade-out it
     * is hidden only when the animation ends.
     */
    private void setInLibraryRename(boolean enabled) {
        mbInLibraryRename = enabled;

        if (mOverlayDisable != null) {
            if (enabled) {
                mOverlayDisable.setVisibility(View.VISIBLE);
                mOverlayDisable.animate().alpha(1);
            } else {
                mOverlayDisable.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mOverlayDisable.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Enters rename mode: locks the drawer, swaps in the edit bar with a gray toolbar and black
     * status bar, shows the blocking overlay and clears the menu. It then seeds the field with the
     * current title, puts the cursor at the end and opens the keyboard; gotoDefaultState reverses
     * each step.
     */
    private void editLibraryName() {
        lockNavigationDrawer();

        mDefaultToolbar.setVisibility(View.GONE);
        mLibraryNameEditToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.top_controls_bar_gray));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        setInLibraryRename(true);
        mToolbar.getMenu().clear();

        mLibraryEditTextView.setText(mLibraryNameTextView.getText());
        mLibraryEditTextView.setSelection(mLibraryEditTextView.length());
        mLibraryEditTextView.requestFocus();

        KeyboardUtil.toggleSoftKeyboard(this);
    }

    /**
     * Locks drawer to closed so that it cannot be opened using drawer pull.
     * Also disables the drawer toggle indicator
     */
    public void lockNavigationDrawer() {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Counterpart of lockNavigationDrawer: restores the indicator and allows the drawer to be
     * pulled open again.
     */
    public void unlockNavigationDrawer() {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
    /**
     * Asks for confirmation, then leaves the library by the id captured when the dialog opened. On
     * success, the fragment shows whichever library the manager has made current afterwards;
     * failures are logged.
     */
    private void leaveSharedLibrary() {
        AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
        if (currentLibrary != null) {
            final String libId = currentLibrary.getLibraryId();

            new AlertDialogPro.Builder(this).setTitle(getString(R.string.IDS_DESIGN_LIBRARY_LEAVE))
                    .setMessage(getString(R.string.IDS_DESIGN_LIBRARY_LEAVE_QUESTION))
                    .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_DECLINE, null)
                    .setPositiveButton(R.string.IDS_DESIGN_LIBRARY_ACCEPT, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (mLibraryManager.leaveSharedLibrary(libId)) {
                                    mBrushLibraryFragment.switchToLibrary(mLibraryManager.getCurrentLibrary());
                                }
                            } catch (AdobeLibraryException e) {
                                AdobeLogger.log(Level.ERROR, TAG, "Could not leave shared library: " + e.getMessage());
                            }
                        }
                    }).show();
        }
    }

    /**
     * Builds a confirmation naming the library and its asset count, and adds a warning sentence
     * for collaborated libraries. After a confirmed deletion, the home activity is relaunched with
     * a snack message bundle.
     */
    private void deleteLibrary() {
        AdobeLibraryComposite currentLibrary = mLibraryManager.getCurrentLibrary();
        if (currentLibrary != null) {
            final String libName = currentLibrary.getName();
            int assetCount = mLibraryManager.getAllAssetsCount(currentLibrary);
            final String libId = currentLibrary.getLibraryId();

            String delMessage = getString(R.string.IDS_DESIGN_LIBRARY_DELETE_MESSAGE1);
            String count = String.format("%d", assetCount);
            // Example: a library named Sketches with 12 assets formats the message with Sketches
            // and 12.
            delMessage = String.format(delMessage, libName, count);

            if (mLibraryManager.isCollaborated(currentLibrary)) {
                delMessage += " " + getString(R.string.IDS_DESIGN_LIBRARY_DELETE_MESSAGE2);
            }

            new AlertDialogPro.Builder(this).setTitle(getString(R.string.IDS_DESIGN_LIBRARY_DELETE_TITLE))
                    .setMessage(delMessage)
                    .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_DECLINE, null)
                    .setPositiveButton(R.string.IDS_DESIGN_LIBRARY_ACCEPT, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (mLibraryManager.deleteLibrary(libId)) {
                                    mDrawerAdapter.notifyDataSetChanged();
                                    Navigator.launchHomeActivity(BrushHomeActivity.this, generateMessageSnackBundle(getString(R.string.IDS_SNACK_LIBRARY_DELETED)));
                                }
                            } catch (AdobeLibraryException e) {
                                AdobeLogger.log(Level.ERROR, TAG, "Library could not be deleted. " + e.getMessage());
                            }
                        }
                    }).show();
        }
    }

    /**
     * Remembers the brush GUID and opens the library list to pick a destination; the copy itself
     * happens in onActivityResult under BRUSH_COPY_REQUEST_CODE.
     */
    public void copyBrush(String brushGuid) {
        mActiveBrushGUID = brushGuid;
        Intent intent = new Intent(this, LibraryListActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("KEY_ACTION", 1002);
        intent.putExtras(extras);

        startActivityForResult(intent, BRUSH_COPY_REQUEST_CODE);
        overridePendingTransition(R.anim.top_slide_in, R.anim.left_no_animation);
    }


    /**
     * Tracks the delete request, then asks for confirmation. Cancelling is tracked separately, and
     * accepting passes the item to DeleteItemListener.
     */
    public void deleteBrush(BrushLibraryManager.BrushLibraryItem item) {
        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("mobile.brush.usage.BrushPanel", "brushPanel.delete");
        AppAnalytics.trackActionWithId("brushPanelUsage", dict);

        new AlertDialogPro.Builder(this).setMessage(getString(R.string.IDS_BRUSH_DELETE_CONFIRMATION))
                .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_DECLINE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Map<String, Object> dict = new HashMap<String, Object>();
                        dict.put("mobile.brush.usage.BrushPanel", "brushPanel.delete.cancelled");
                        AppAnalytics.trackActionWithId("brushPanelUsage", dict);
                    }
                })
                .setPositiveButton(R.string.IDS_DESIGN_LIBRARY_ACCEPT, new DeleteItemListener(item)).show();
    }

    /**
     * Raises the floating menu by the snack bar's height, but only from its resting position, so a
     * second snack bar does not lift it further. Example: a 144 px snack bar moves it from 0 to
     * -144.
     */
    @Override
    protected void onSnackBarMessageShown(int height) {
        if (mFloatingActionsMenu.getTranslationY() == 0) {
            mFloatingActionsMenu.animate().translationYBy(-height);
        }
    }

    /**
     * Returns the menu to rest by moving it back by its current offset. Example: from -144 it
     * moves by +144 to 0.
     */
    @Override
    protected void onSnackBarMessageDismissed(int height) {
        if (mFloatingActionsMenu.getTranslationY() < 0) {
            mFloatingActionsMenu.animate().translationYBy(-mFloatingActionsMenu.getTranslationY());
        }
    }


    /**
     * Clamps the bitmap between the minimum and maximum texture dimensions, makes it the active
     * texture and opens capture with the display name. A null bitmap instead relaunches home with
     * the back stack cleared.
     */
    private void startCaptureWith(Bitmap bitmap, Activity context, String displayName) {
        // Launch Capture screen!
        if (bitmap != null) {
            Bitmap bitmap1 = BrushUtil.getBitmapWithinSizeLimit(bitmap, BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MIN_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION);
            BrushApplication.setActiveTextureBitmap(bitmap1);

            Bundle extras = new Bundle();
            extras.putString("PARAM_BRUSH_NAME", displayName);
            Navigator.launchBrushCaptureActivity(context, extras);
        } else {
            Navigator.launchHomeActivityClearStack(context, null);
        }
    }

    /**
     * Full screen width by the height left after the capture screen's top and bottom bars, in
     * pixels and truncated to int; used as the asset rendition size.
     */
    Pair<Integer, Integer> getCaptureScreenDimensions() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float topControls = getResources().getDimension(R.dimen.top_controls_bar_height);
        float bottomControls = getResources().getDimension(R.dimen.brush_capture_bottom_height);
        float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels - topControls - bottomControls;

        return Pair.create((int) width, (int) (height));
    }

    /**
     * Returns this activity only between its onResume and onStop, and null otherwise.
     */
    public static BrushHomeActivity getActiveInstance() {
        return sInstance;
    }

    public boolean refreshLibraryList() {
        return mBrushLibraryFragment.refresh();
    }

    /**
     * Settings click handler: resets the stored coach-mark state through BrushAppSettingsManager,
     * then tracks the action.
     */
    public void resetCoachMarks(View v) {
        BrushAppSettingsManager.resetCoachMarks(this);
        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("mobile.brush.usage.SettingsMenu", "settingsMenu.ResetTooltips");
        AppAnalytics.trackActionWithId("settingsMenuUsage", dict);
    }

    public void restoreDefaultBrushes(View v) {
        // Only schedules the restore on the library fragment; the fragment does the work.
        mBrushLibraryFragment.scheduleRestoreDefaultBrushes();

        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("mobile.brush.usage.SettingsMenu", "settingsMenu.RestoreDefaultBrushes");
        AppAnalytics.trackActionWithId("settingsMenuUsage", dict);
        AppAnalytics.trackState("restoreDefaultBrushes", "settingsMenu");
    }

    /**
     * Confirm handler for deleteBrush; it shows a snack bar only when BrushIOHelper reports that
     * the brush was deleted.
     */
    class DeleteItemListener implements DialogInterface.OnClickListener {

        private BrushLibraryManager.BrushLibraryItem mItem;

        public DeleteItemListener(BrushLibraryManager.BrushLibraryItem item) {
            mItem = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int i) {
            if (BrushIOHelper.deleteBrush(mBrushLibraryFragment, mItem)) {
                displaySnackBar(generateMessageSnackBundle(getString(R.string.IDS_SNACK_BRUSH_DELETED)));
            }
        }
    }
}
