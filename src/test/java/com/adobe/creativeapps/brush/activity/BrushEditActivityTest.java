/*
 * Tests of the brush editor, opened from a signed-in home screen either as the capture screen
 * opens it (openNewBrush) or from a row of the home list. Each test calls the editor's handlers
 * directly and idles the main looper so posted work runs. It then checks the intent started next,
 * the names and count of elements in the current library, or the active brush held by
 * BrushApplication. openHome runs before every test and close after it, so each test starts from a
 * freshly opened home.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.fragment.BrushStyleListFragment;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.AdobeEditTextView;
import com.adobe.creativeapps.brush.view.presets.ProgressBarEditView;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// A phone's density: the app scales brush sizes by density / 240 dpi, which is 0 below 240 dpi.
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BrushEditActivityTest {

    /**
     * All three are set anew in openHome; home is only read for its brush list, and libraries is
     * the manager whose current library each test counts or lists.
     */
    private Application app;
    private BrushHomeActivity home;
    private BrushLibraryManager libraries;

    @Before
    public void openHome() {
        app = RuntimeEnvironment.getApplication();
        home = SignedInApp.openHome();
        libraries = BrushApplication.getBrushLibraryManager();
    }

    @After
    public void close() {
        SignedInApp.close();
    }

    @Test
    public void savesANewBrushIntoTheCurrentLibrary() {
        // With the first-save coach mark stored, a save goes straight into the current library;
        // without it, as firstSaveOfANewBrushAsksHomeForTheLibrary shows, the brush lands only
        // after home asks for a library.
        BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_FIRST_SAVE", app);
        // Counted before the editor opens, so the later before + 1 shows exactly one element was
        // added.
        int before = libraries.getCurrentLibrary().getElements().size();
        BrushEditActivity edit = openNewBrush("Red Spray");

        edit.onSave(null);
        // Wait.until hands back the supplier's result, here the intent of the activity the save
        // started; openNewBrush cleared the older ones.
        Intent toHome = Wait.until(() -> shadowOf(app).getNextStartedActivity());

        assertEquals(BrushHomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals(before + 1, libraries.getCurrentLibrary().getElements().size());
        assertTrue(brushNames().contains("Red Spray"));
    }

    @Test
    public void firstSaveOfANewBrushAsksHomeForTheLibrary() {
        BrushEditActivity edit = openNewBrush("First");
        edit.onSave(null);
        Intent toHome = Wait.until(() -> shadowOf(app).getNextStartedActivity());
        // Without the coach mark, the save passes the brush name on to home under
        // PARAM_BRUSH_NAME.
        assertEquals("First", toHome.getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));

        // A second home is built from that intent; setup takes it through create, start and resume
        // before the looper is idled.
        BrushHomeActivity overlayHome = Robolectric.buildActivity(BrushHomeActivity.class, toHome).setup().get();
        shadowOf(getMainLooper()).idle();
        // onSaveFirstBrush starts an activity for a result, and the test checks that the request
        // carries KEY_ACTION 1003.
        overlayHome.onSaveFirstBrush(null);
        Intent pick = shadowOf(overlayHome).getNextStartedActivityForResult().intent;
        assertEquals(1003, pick.getIntExtra("KEY_ACTION", 0));
        // The reply a picker would give: the current library's id under PARAM_LIB_ID, delivered
        // with RESULT_OK so home saves into that library.
        Intent picked = new Intent().putExtra("PARAM_LIB_ID", libraries.getCurrentLibrary().getLibraryId());
        shadowOf(overlayHome).receiveResult(pick, android.app.Activity.RESULT_OK, picked);

        // The brush is stored only after the result is received, so the test waits for the name
        // instead of checking at once.
        assertTrue(Wait.until(() -> brushNames().contains("First")));
    }

    @Test
    public void editsAnExistingBrushFromItsRowAndReplacesIt() {
        int before = libraries.getCurrentLibrary().getElements().size();
        // getChildAt(0) is the first row laid out in home's list; its name is kept to show later
        // that the edit replaced that brush.
        View row = ((ListView) home.findViewById(android.R.id.list)).getChildAt(0);
        String oldName = ((TextView) row.findViewById(R.id.brush_name)).getText().toString();
        row.findViewById(R.id.brush_library_item_view).performClick();
        row.findViewById(R.id.library_item_edit).performClick();
        // Clicking the edit control starts the editor with the row's brush name under
        // PARAM_BRUSH_NAME.
        Intent toEdit = shadowOf(app).getNextStartedActivity();
        assertEquals(oldName, toEdit.getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));

        // Built from home's own intent rather than through openNewBrush, so the editor opens on
        // the existing brush.
        BrushEditActivity edit = Robolectric.buildActivity(BrushEditActivity.class, toEdit).setup().get();
        shadowOf(getMainLooper()).idle();
        ((AdobeEditTextView) edit.findViewById(R.id.brush_edit_header_text)).setText("Edited");
        edit.onSave(null);
        Wait.until(() -> shadowOf(app).getNextStartedActivity());

        // Same count, new name present and old name gone: the save replaced the brush instead of
        // adding a second one.
        assertEquals(before, libraries.getCurrentLibrary().getElements().size());
        assertTrue(brushNames().contains("Edited"));
        assertFalse(brushNames().contains(oldName));
    }

    @Test
    public void aBlankNameIsRefusedAndNothingIsSaved() {
        // The coach mark is stored so that, were the name accepted, the save would go straight in;
        // the unchanged count then shows the blank name alone stopped it.
        BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_FIRST_SAVE", app);
        int before = libraries.getCurrentLibrary().getElements().size();
        BrushEditActivity edit = openNewBrush("Red Spray");
        AdobeEditTextView name = (AdobeEditTextView) edit.findViewById(R.id.brush_edit_header_text);
        // Clicking the header puts the name into edit mode, which the later isEditable check
        // expects to still hold.
        name.performClick();
        // Three spaces: a name made only of whitespace counts as blank, not just an empty one.
        name.setText("   ");

        edit.onSave(null);
        shadowOf(getMainLooper()).idle();

        assertTrue(name.isEditable());
        // Null because openNewBrush cleared the started activities and a refused save starts none.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, libraries.getCurrentLibrary().getElements().size());
    }

    @Test
    public void cancellingANewBrushAfterConfirmationSavesNothing() {
        BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_FIRST_SAVE", app);
        // A snapshot of the names; equals later compares contents and order, so any added or
        // removed brush fails the check.
        List<String> before = brushNames();
        BrushEditActivity edit = openNewBrush("Red Spray");

        edit.onCancel(null);
        // The positive button confirms the discard in the dialog onCancel shows, and the editor
        // then returns to home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toHome = Wait.until(() -> shadowOf(app).getNextStartedActivity());

        assertEquals(BrushHomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals(before, brushNames());
    }

    @Test
    public void stylesANewBrushForEachTargetType() {
        BrushEditActivity edit = openNewBrush("Styled");
        ListView styles = (ListView) edit.findViewById(R.id.brush_style_list);
        Set<Brush.BrushTargetType> styled = new HashSet<>();
        // Only the first item with parameters of each target type is clicked: the && skips items
        // whose parameters are null, and styled.add returns false for a type already seen.
        for (int i = 0; i < styles.getAdapter().getCount(); i++) {
            BrushStyleListFragment.PreviewListItem item = (BrushStyleListFragment.PreviewListItem) styles.getAdapter().getItem(i);
            if (item.getParameters() != null && styled.add(item.getType())) {
                // getView with a null convertView builds a fresh row for item i; clicking it
                // applies that style to the active brush.
                styles.getAdapter().getView(i, null, styles).performClick();
                assertEquals(item.getType(), BrushApplication.getActiveBrush().getBrushTargetType());
            }
        }
        // Three distinct target types must be reachable from the list; a list offering only two
        // would leave styled at 2 and fail.
        assertEquals(3, styled.size());
    }

    @Test
    public void cancellingTheSettingsRevertsThemToWhenThePanelOpened() {
        BrushEditActivity edit = openNewBrush("Sized");
        // The cancel reverts to the state when the presets panel opened, so the diameter is read
        // only after the looper has run the panel's posted work.
        edit.onPresetsButtonClick(edit.findViewById(R.id.brush_edit_presets));
        shadowOf(getMainLooper()).idle();
        float diameter = BrushApplication.getActiveBrush().getBrushDiameter();
        ProgressBarEditView size = (ProgressBarEditView) edit.findViewById(R.id.accordian_default_size_edit);
        SeekBar bar = (SeekBar) size.findViewById(R.id.setting_seek_bar);
        // Moves the size slider to a value it does not already hold: 10 becomes 20, anything else
        // becomes 10, so the diameter always changes.
        bar.setProgress(bar.getProgress() == 10 ? 20 : 10);
        // Moving the slider changes the active brush at once; the delta of 0 asks for exact float
        // equality here and below.
        assertNotEquals(diameter, BrushApplication.getActiveBrush().getBrushDiameter(), 0.0f);

        edit.onCancelPresets(null);

        assertEquals(diameter, BrushApplication.getActiveBrush().getBrushDiameter(), 0.0f);
    }

    @Test
    public void openingThePhotoshopSettingsLeavesASizeAndSpacingBetweenSliderStepsAlone() {
        BrushEditActivity edit = openNewBrush("Stepped");
        ListView styles = (ListView) edit.findViewById(R.id.brush_style_list);
        for (int i = 0; i < styles.getAdapter().getCount(); i++) {
            BrushStyleListFragment.PreviewListItem item = (BrushStyleListFragment.PreviewListItem) styles.getAdapter().getItem(i);
            // Selects the first kBrushTargetPhotoshop style with parameters, then stops looking.
            if (item.getParameters() != null && item.getType() == Brush.BrushTargetType.kBrushTargetPhotoshop) {
                styles.getAdapter().getView(i, null, styles).performClick();
                break;
            }
        }
        Brush brush = BrushApplication.getActiveBrush();
        // 100 and 110 are set straight on the brush, bypassing the sliders, as values the test's
        // name takes to lie between slider steps.
        brush.setBrushDiameter(100);
        brush.setBrushSpacing(110);

        edit.onPresetsButtonClick(edit.findViewById(R.id.brush_edit_presets));
        shadowOf(getMainLooper()).idle();

        // Opening the panel must not snap either value to a slider step: both stay exactly as set.
        assertEquals(100, brush.getBrushDiameter(), 0.0f);
        assertEquals(110, brush.getBrushSpacing(), 0.0f);
    }

    @Test
    public void cancellingACropOrARefineKeepsTheEditorOpen() {
        BrushEditActivity edit = openNewBrush("Cropped");
        // Each panel is opened and then cancelled in turn, idling the looper after each opening so
        // its setup has run before the cancel.
        edit.onCropButtonClick(edit.findViewById(R.id.brush_edit_crop));
        shadowOf(getMainLooper()).idle();
        edit.onCancelCrop(null);
        edit.onRefineButtonClick(edit.findViewById(R.id.brush_edit_refine));
        shadowOf(getMainLooper()).idle();
        edit.onCancelMask(null);

        // Neither cancel may finish the activity.
        assertFalse(edit.isFinishing());
    }

    /** Opens the editor the way the capture screen does, with a captured texture as the active one. */
    private BrushEditActivity openNewBrush(String name) {
        // Clears intents started so far, such as by home, so getNextStartedActivity later returns
        // only what the editor started.
        shadowOf(app).clearNextStartedActivities();
        // A solid red 128 by 128 texture is made the active one before the activity is built, so
        // it is in place when the editor starts.
        Bitmap texture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.RED);
        BrushApplication.setActiveTextureBitmap(texture);
        // PARAM_FLAG_FROM_CAPTURE marks the brush as new; PARAM_BRUSH_NAME gives the name a save
        // later stores.
        Intent intent = new Intent(app, BrushEditActivity.class)
                .putExtra(BrushEditActivity.PARAM_FLAG_FROM_CAPTURE, true)
                .putExtra(BrushEditActivity.PARAM_BRUSH_NAME, name);
        BrushEditActivity edit = Robolectric.buildActivity(BrushEditActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return edit;
    }

    private List<String> brushNames() {
        // A fresh list each call, in the current library's element order, so the cancel test can
        // compare two snapshots with equals.
        List<String> names = new ArrayList<>();
        for (AdobeLibraryElement element : libraries.getCurrentLibrary().getElements()) {
            names.add(element.getName());
        }
        return names;
    }
}
