/*
 * Holds the string names used when reporting Brush analytics: data keys under the "mobile.brush."
 * prefix, short action identifiers, value strings that record an outcome, and state names for
 * screens. Most groups pair a Key with an ID and then list its Values, and a value usually starts
 * with a group tag followed by ':' or '.', as in "signInStatus:successful". No key begins with
 * "adb.", so none collides with the global fields that AppAnalytics adds to every event. All
 * members are public static final Strings with no behavior.
 */
package com.adobe.creativeapps.brush.analytics;

/**
 * App custom analytics constants.  Be sure to update as new action/event are added.
 */
public class BrushAnalyticsConstants {
    // app version info

    /// Brush
    public static final String kAnalyticTrackActionKey_BrushVersion = "mobile.brush.brushVersion";
    /**
     * This ID pairs with the version key above. No value constant exists for it, so the version
     * value is not fixed here.
     */
    public static final String kAnalyticTrackActionID_BrushVersion = "brushVersion";

    /// Brush Stylus Model
    public static final String kAnalyticTrackActionKey_StylusModel = "mobile.brush.stylus.model";
    /**
     * Like the version group, the stylus model has only a key and an ID, with no preset value
     * strings.
     */
    public static final String kAnalyticTrackActionID_StylusModel = "stylusModel";

    // signin related
    public static final String kAnalyticTrackActionKey_SignIn = "mobile.brush.signIn";
    /**
     * The sign-in result values below use the tag "signInStatus:" while the ID is "signIn", so the
     * tag in a value string need not equal its ID.
     */
    public static final String kAnalyticTrackActionID_SignIn = "signIn";
    /**
     * The AdobeID and CloudGUID keys have no matching ID or value constants in this class.
     */
    public static final String kAnalyticTrackActionKey_SignIn_AdobeID = "mobile.brush.signIn.adobeID";

    public static final String kAnalyticTrackActionKey_SignIn_CloudGUID = "mobile.brush.signIn.cloudGUID";

    public static final String kAnalyticTrackActionValue_SignInSuccessful = "signInStatus:successful";
    public static final String kAnalyticTrackActionValue_SignInDismissed = "signInStatus:dismissed";
    public static final String kAnalyticTrackActionValue_SignInError = "signInStatus:error";

    public static final String kAnalyticTrackActionKey_SignInType = "mobile.brush.signInType";
    public static final String kAnalyticTrackActionID_SignInType = "signInType";
    /**
     * Three sign-in types separate a first-time sign-in from one that is the same as, or not the
     * same as, the last time.
     */
    public static final String kAnalyticTrackActionValue_SignInFirstTime = "signInType:firstTime";
    public static final String kAnalyticTrackActionValue_SignInSameAsLastTime = "signInType:sameAsLastTime";
    public static final String kAnalyticTrackActionValue_SignInNotSameAsLastTime = "signInType:notSameAsLastTime";

    public static final String kAnalyticTrackActionKey_SignOut = "mobile.brush.signOut";
    public static final String kAnalyticTrackActionID_SignOut = "signOut";
    /**
     * Sign-out defines only successful and dismissed outcomes, with no error value, unlike sign-in
     * and sign-up.
     */
    public static final String kAnalyticTrackActionValue_SignOutSuccessful = "signOutStatus:successful";
    public static final String kAnalyticTrackActionValue_SignOutDismissed = "signOutStatus:dismissed";

    public static final String kAnalyticTrackActionKey_SignUp = "mobile.brush.signUp";
    public static final String kAnalyticTrackActionID_SignUp = "signUp";
    /**
     * Sign-up mirrors sign-in's three outcomes with a "signUpStatus:" tag.
     */
    public static final String kAnalyticTrackActionValue_SignUpSuccessful = "signUpStatus:successful";
    public static final String kAnalyticTrackActionValue_SignUpDismissed = "signUpStatus:dismissed";
    public static final String kAnalyticTrackActionValue_SignUpError = "signUpStatus:error";

    // purchase storage related
    public static final String kAnalyticTrackActionKey_StoragePurchase = "mobile.brush.purchaseeStorage";
    public static final String kAnalyticTrackActionID_StoragePurchase = "purchaseeStorage";
    /**
     * The eight values cover one success and seven failure outcomes, each written as the ID, a
     * colon and the outcome.
     */
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusPurchaseSuccessful = "purchaseeStorage:storageUpgradePurchased";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusNetworkError = "purchaseeStorage:networkOfflineError";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusIAPDisabled = "purchaseeStorage:IAPDisabled";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusIAPUnavailable = "purchaseeStorage:IAPUnavailable";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusAuthError = "purchaseeStorage:authenticationError";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusInternalError = "purchaseeStorage:internalError";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusReceiptInvalid = "purchaseeStorage:receiptInvalid";
    public static final String kAnalyticTrackActionValue_StoragePurchaseStatusUnknownError = "purchaseeStorage:unknownError";

    // settings menu usage
    public static final String kAnalyticTrackActionKey_SettingsMenuUsage = "mobile.brush.usage.SettingsMenu";
    public static final String kAnalyticTrackActionID_SettingsMenuUsage = "settingsMenuUsage";
    /**
     * State ID for the settings menu screen itself, separate from the per-item state IDs below.
     */
    public static final String kAnalyticTrackStateID_SettingsMenu = "settingsMenu";

    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_Restore = "settingsMenu.RestoreDefaultBrushes";
    public static final String kAnalyticTrackStateID_SettingsMenu_RestoreDefaultBrushes = "restoreDefaultBrushes";

    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_MyAccount = "settingsMenu.MyAccount";
    public static final String kAnalyticTrackStateID_SettingsMenu_MyAccount = "myAccount";

    /**
     * DownloadMoreApps and ResetTooltips have no state ID, unlike Restore, MyAccount, Feedback and
     * About, which each pair an action value with a state ID.
     */
    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_AppLib = "settingsMenu.DownloadMoreApps";

    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_Feedback = "settingsMenu.GiveUsFeedback";
    public static final String kAnalyticTrackStateID_SettingsMenu_Feedback = "giveUsFeedback";

    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_Tooltip = "settingsMenu.ResetTooltips";

    public static final String kAnalyticTrackActionValue_SettingsMenuUsage_About = "settingsMenu.About";
    /**
     * The state name "aboutBrush" does not share its form with the action value
     * "settingsMenu.About", so the two cannot be derived from each other.
     */
    public static final String kAnalyticTrackStateID_SettingsMenu_About = "aboutBrush";

    // menu : edit library usage
    public static final String kAnalyticTrackActionKey_EditLibraryMenuUsage = "mobile.brush.usage.EditLibraryMenu";
    public static final String kAnalyticTrackActionID_EditLibraryMenuUsage = "editLibraryMenuUsage";
    /**
     * Edit library values use the "editLibraryMenu." prefix, and delete has a separate
     * ".cancelled" value so both delete outcomes are counted apart.
     */
    public static final String kAnalyticTrackActionValue_EditLibraryMenuUsage_Rename = "editLibraryMenu.rename";
    public static final String kAnalyticTrackActionValue_EditLibraryMenuUsage_Delete = "editLibraryMenu.delete";
    public static final String kAnalyticTrackActionValue_EditLibraryMenuUsage_Delete_Cancelled = "editLibraryMenu.delete.cancelled";

    public static final String kAnalyticTrackActionValue_EditLibraryMenuUsage_Collaborate = "editLibraryMenu.collaborate";
    /**
     * This value carries the "libraryList." prefix even though it sits in the edit library group,
     * so it stays distinct from "editLibraryMenu.collaborate".
     */
    public static final String kAnalyticTrackActionValue_LibraryList_Collaborate = "libraryList.collaborate";

    // menu : brush action usage
    public static final String kAnalyticTrackActionKey_BrushPanelUsage = "mobile.brush.usage.BrushPanel";
    public static final String kAnalyticTrackActionID_BrushPanelUsage = "brushPanelUsage";
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Edit = "brushPanel.edit";
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Share = "brushPanel.share";
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Delete = "brushPanel.delete";
    /**
     * Delete and duplicate each have a cancelled variant formed by appending ".cancelled" to the
     * base value.
     */
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Delete_Cancelled = "brushPanel.delete.cancelled";
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Duplicate = "brushPanel.duplicate";
    public static final String kAnalyticTrackActionValue_BrushPanelUsage_Duplicate_Cancelled = "brushPanel.duplicate.cancelled";

    // Edit View : choose edit view
    public static final String kAnalyticTrackActionKey_SelectEditView = "mobile.brush.selectEditView";
    /**
     * Edit view values are "editView:" plus the view name, and each of the five has a state ID
     * near the end of the file, e.g. crop with "cropEditView" and style with "styleEditView".
     */
    public static final String kAnalyticTrackActionID_SelectEditView = "selectEditView";
    public static final String kAnalyticTrackActionValue_CropView = "editView:crop";
    public static final String kAnalyticTrackActionValue_PreviewView = "editView:preview";
    public static final String kAnalyticTrackActionValue_RefineView = "editView:refine";
    public static final String kAnalyticTrackActionValue_StyleView = "editView:style";
    public static final String kAnalyticTrackActionValue_SettingsView = "editView:settings";

    // Camera view usage
    public static final String kAnalyticTrackActionID_CameraViewUsage = "cameraViewUsage";
    public static final String kAnalyticTrackActionValue_CameraViewUsage_SliderUp = "cameraView.slider.touchUp";
    public static final String kAnalyticTrackActionValue_CameraViewUsage_TintDraw = "cameraView.draw.tint";

    // refine view usage
    public static final String kAnalyticTrackActionKey_RefineViewUsage = "mobile.brush.usage.RefineView";
    public static final String kAnalyticTrackActionID_RefineViewUsage = "refineViewUsage";
    public static final String kAnalyticTrackActionValue_RefineViewUsage_AddDraw = "refineView.draw.add";
    /**
     * Refine values follow "refineView.<control>.<detail>", with add and sub as the two draw
     * modes.
     */
    public static final String kAnalyticTrackActionValue_RefineViewUsage_SubDraw = "refineView.draw.sub";
    public static final String kAnalyticTrackActionValue_RefineViewUsage_SliderUp = "refineView.slider.touchUp";
    /**
     * Unlike the other refine values, this one has no "refineView." prefix and no dots.
     */
    public static final String kAnalyticTrackActionValue_RefineViewUsage_MaskWithUnknownColor = "MaskModePaintWithUnknownColor";
    public static final String kAnalyticTrackActionValue_RefineViewUsage_TintDraw = "refineView.draw.tint";

    // style view usage
    public static final String kAnalyticTrackActionKey_StyleViewUsage_Name = "mobile.brush.usage.StyleView.Name";
    /**
     * Style usage splits into separate Name and Type keys under one ID, and its only value
     * constant is "LastStyle".
     */
    public static final String kAnalyticTrackActionKey_StyleViewUsage_Type = "mobile.brush.usage.StyleView.Type";
    public static final String kAnalyticTrackActionID_StyleViewUsage = "styleViewUsage";
    public static final String kAnalyticTrackActionVal_StyleViewUsage_LastStyle = "LastStyle";

    // edit check view usage
    public static final String kAnalyticTrackActionKey_EditCheckViewUsage = "mobile.brush.usage.EditCheckView";
    public static final String kAnalyticTrackActionID_EditCheckViewUsage = "editCheckViewUsage";
    public static final String kAnalyticTrackActionValue_EditCheckViewUsage_BackToStyle = "editCheckView.backToStyle";
    public static final String kAnalyticTrackActionValue_EditCheckViewUsage_EditMore = "editCheckView.editMore";
    /**
     * Edit check values name the three choices: back to style, edit more, or save the brush.
     */
    public static final String kAnalyticTrackActionValue_EditCheckViewUsage_SaveTheBrush = "editCheckView.saveTheBrush";

    // canvas usage
    public static final String kAnalyticTrackActionKey_CanvasUsage = "mobile.brush.usage.Canvas";
    public static final String kAnalyticTrackActionID_CanvasUsage = "canvasUsage";
    /**
     * Canvas values are "<canvas>.<gesture>" across four canvases: test and combo have draw and
     * pinchScale, front has draw and clear, and the brush list has only draw.
     */
    public static final String kAnalyticTrackActionValue_CanvasUsage_TestCanvas_Draw = "testCanvas.draw";
    public static final String kAnalyticTrackActionValue_CanvasUsage_TestCanvas_Zoom = "testCanvas.pinchScale";
    public static final String kAnalyticTrackActionValue_CanvasUsage_FrontCanvas_Draw = "frontCanvas.draw";
    public static final String kAnalyticTrackActionValue_CanvasUsage_FrontCanvas_Clear = "frontCanvas.clear";
    public static final String kAnalyticTrackActionValue_CanvasUsage_ComboCanvas_Draw = "comboCanvas.draw";
    public static final String kAnalyticTrackActionValue_CanvasUsage_ComboCanvas_Zoom = "comboCanvas.pinchScale";
    public static final String kAnalyticTrackActionValue_CanvasUsage_BrushListCanvas_Draw = "brushListCanvas.draw";

    // test canvas - draw method
    public static final String kAnalyticTrackActionKey_DrawMethod = "mobile.brush.testCanvas.drawMethod";
    public static final String kAnalyticTrackActionID_DrawMethod = "drawMethod";
    /**
     * The key and values carry the full "testCanvas.drawMethod" path, and the palm-rejection value
     * extends the stylus value by one more segment.
     */
    public static final String kAnalyticTrackActionValue_DrawMethod_Stylus_PalmRejection = "testCanvas.drawMethod.stylus.palmRejection";
    public static final String kAnalyticTrackActionValue_DrawMethod_Stylus = "testCanvas.drawMethod.stylus";
    public static final String kAnalyticTrackActionValue_DrawMethod_Finger = "testCanvas.drawMethod.finger";

    // total brush count
    public static final String kAnalyticTrackActionID_TotalBrushCount = "brushTotal";
    /**
     * Brush totals use one ID with two keys that keep non-default and default brushes apart, and
     * there are no value constants, so the counts are not fixed here.
     */
    public static final String kAnalyticTrackActionKey_TotalBrushCount_NonDefault = "mobile.brush.count.brushTotal.nonDefault";
    public static final String kAnalyticTrackActionKey_TotalBrushCount_Default = "mobile.brush.count.brushTotal.default";

    // total library count
    public static final String kAnalyticTrackActionKey_TotalLibraryCount = "mobile.brush.count.libraryTotal";
    /**
     * The library total has a key and an ID but no value constants, like the brush totals.
     */
    public static final String kAnalyticTrackActionID_TotalLibraryCount = "libraryTotal";

    // select import source
    public static final String kAnalyticTrackActionKey_SelectImportSource = "mobile.brush.selectImportSource";
    public static final String kAnalyticTrackActionID_SelectImportSource = "selectImportSource";

    public static final String kAnalyticTrackActionValue_ImportSourceTakePhoto = "importSource:Camera";
    public static final String kAnalyticTrackActionValue_ImportSourceCameraRoll = "importSource:CameraRoll";
    /**
     * Import sources nest with colons, and Creative Cloud sources add a third segment naming the
     * asset or file kind, giving eight CreativeCloud values beside Camera, CameraRoll and Market.
     */
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_DrawAsset = "importSource:CreativeCloud:DrawAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_PhotoAsset = "importSource:CreativeCloud:PhotoAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_LineAsset = "importSource:CreativeCloud:LineAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_CompFile = "importSource:CreativeCloud:CompFile";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_PsMixFile = "importSource:CreativeCloud:PsMixFile";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_SketchAsset = "importSource:CreativeCloud:SketchAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_FileAsset = "importSource:CreativeCloud:FileAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceCreativeCloud_LibraryAsset = "importSource:CreativeCloud:LibraryAsset";
    public static final String kAnalyticTrackActionValue_ImportSourceMarket = "importSource:Market";

    // launch by sketch/ps mix usage
    public static final String kAnalyticTrackActionKey_LaunchBySketchUsage = "mobile.brush.usage.LaunchBySketch";
    public static final String kAnalyticTrackActionID_LaunchBySketchUsage = "launchBySketchUsage";
    /**
     * Launch-by-sketch records whether a library was found, using Val-named constants as the style
     * group does.
     */
    public static final String kAnalyticTrackActionVal_LaunchBySketchUsage_LibraryFound = "launchBySketch.LibraryFound";
    public static final String kAnalyticTrackActionVal_LaunchBySketchUsage_LibraryNotFound = "launchBySketch.LibraryNotFound";

    // cancel a brush : source from "New" or "Edit"
    public static final String kAnalyticTrackActionKey_CancelBrush = "mobile.brush.cancelABrush";
    public static final String kAnalyticTrackActionID_CancelBrush = "cancelABrush";
    public static final String kAnalyticTrackActionValue_CancelBrush_New = "cancelABrush:New";
    public static final String kAnalyticTrackActionValue_CancelBrush_Edit = "cancelABrush:Edit";
    /**
     * The cancel values record whether the brush came from New or Edit, and the extra EditView key
     * has no value constants.
     */
    public static final String kAnalyticTrackActionKey_CancelBrush_EditView = "mobile.brush.cancelABrush.editView";

    // save a brush : Photoshop, Sketch or Illustrator
    public static final String kAnalyticTrackActionKey_SaveBrush = "mobile.brush.saveABrush";
    public static final String kAnalyticTrackActionID_SaveBrush = "saveABrush";
    /**
     * Save values name the target as photoshop, sketch or illustrator, after "saveABrush:".
     */
    public static final String kAnalyticTrackActionValue_SaveBrushPhotoshop = "saveABrush:photoshop";
    public static final String kAnalyticTrackActionValue_SaveBrushSketch = "saveABrush:sketch";
    public static final String kAnalyticTrackActionValue_SaveBrushIllustrator = "saveABrush:illustrator";

    // rate us
    public static final String kAnalyticTrackActionKey_RateUs = "mobile.brush.usage.RateUs";
    public static final String kAnalyticTrackActionID_RateUs = "rateUs";
    /**
     * Rate-us defines four choices: later, now, skip and give feedback.
     */
    public static final String kAnalyticTrackActionValue_RateUs_Later = "rateUs.RateUsLater";
    public static final String kAnalyticTrackActionValue_RateUs_Now = "rateUs.RateUsNow";
    public static final String kAnalyticTrackActionValue_RateUs_Skip = "rateUs.Skip";
    public static final String kAnalyticTrackActionValue_RateUs_Feedback = "rateUs.GiveFeedback";

    // upsell
    public static final String kAnalyticTrackActionKey_UpSell = "mobile.brush.count.upSell";
    /**
     * The upsell key sits under "mobile.brush.count." while the ID is "clickUpSell", and its
     * values use the saveFirstBrush and sketchPromotion tags rather than the ID.
     */
    public static final String kAnalyticTrackActionID_UpSell = "clickUpSell";
    public static final String kAnalyticTrackActionValue_UpSell_Save1stBrush_SaveMyBrush = "saveFirstBrush.SaveMyBrush";
    public static final String kAnalyticTrackActionValue_UpSell_Save1stBrush_AppStore = "saveFirstBrush.GotoAppStore";
    public static final String kAnalyticTrackActionValue_UpSell_BrushListSketchPromotion = "sketchPromotion.brushList";

    // market
    public static final String kAnalyticTrackActionKey_MarketUsage = "mobile.brush.usage.market";
    public static final String kAnalyticTrackActionID_MarketUsage = "marketUsage";
    /**
     * The market values record a yes or no answer for downloading to the app, with upper-case
     * suffixes that must be matched exactly.
     */
    public static final String kAnalyticTrackActionValue_MarketUsage_DownloadAssetToApp_YES = "downloadToApp.YES";
    public static final String kAnalyticTrackActionValue_MarketUsage_DownloadAssetToApp_NO = "downloadToApp.NO";

    // state view:brush list
    public static final String kAnalyticTrackStateID_BrushList = "brushList";

    // state view:crop
    public static final String kAnalyticTrackStateID_CropView = "cropEditView";

    // state view:preview
    public static final String kAnalyticTrackStateID_PreviewView = "previewEditView";

    // state view:refine
    public static final String kAnalyticTrackStateID_RefineView = "refineEditView";

    // state view:style
    public static final String kAnalyticTrackStateID_StyleView = "styleEditView";

    // state view:settings
    public static final String kAnalyticTrackStateID_SettingsView = "settingsEditView";
}
