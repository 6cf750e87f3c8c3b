/*
 * Saves the app's active brush, or a copy of a stored brush, into the local brush store and the
 * current library, and deletes brushes from both. saveBrush gathers parameters and a texture, then
 * renders thumbnail and tooltip images on two offscreen canvases that are built once and reused.
 * saveBrushWithActiveSettings then creates a new cache entry of the ribbon, sampled or vector kind
 * that matches the active brush type, and one of three type-specific writers copies the active
 * brush's settings into it. On success, an edit first removes the old brush.
 * saveBrushToCurrentLibrary then persists the new one through the local client, whose callback
 * adds it to the library, reports analytics and notifies the caller. All state lives in
 * application-wide objects reached through BrushApplication, plus the two static canvases.
 */
package com.adobe.creativeapps.brush.io;

import android.graphics.Bitmap;
import android.util.Log;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.fragment.BrushLibraryFragment;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.util.ActionTimeKeeper;
import com.adobe.creativeapps.brush.view.BROffscreenBrushCanvas;
import com.adobe.creativelib.brushdata.BasicSampledBrushRef;
import com.adobe.creativelib.brushdata.BrushRef;
import com.adobe.creativelib.brushdata.BrushTextureRef;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativelib.brushdata.ResolverCache;
import com.adobe.creativelib.brushdata.RibbonBrushRef;
import com.adobe.creativelib.brushdata.SVGRef;
import com.adobe.creativelib.brushdata.ThumbnailTextureRef;
import com.adobe.creativelib.brushdata.ToolTipTextureRef;
import com.adobe.creativelib.brushdata.VectorBrushRef;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members, so callers use it without an instance; every method reads or changes the
 * shared cache, local client, library manager or active brush.
 */
public class BrushIOHelper {

    private static final boolean LOG         = false;
    private static final String  TAG         = BrushIOHelper.class.getName();

    // Save actions for saving brushes:
    // newBrush saves the active brush with a new GUID
    // editBrush replaces the brush with an updated version
    // duplicateBrush saves a copy of the brush, using a new GUID
    public enum SaveAction {newBrush, editBrush, duplicateBrush}

    /**
     * Built on first use and reused by later saves, so the thumbnail is always rendered at 640x200
     * and the tooltip at 64x128.
     */
    private static BROffscreenBrushCanvas sThumbnailCanvas;
    private static BROffscreenBrushCanvas sToolTipCanvas;

    //
    // Save the current brush to the local client and add it to the current library.
    //
    public static boolean saveBrush(SaveAction saveAction, String name, String duplicateGUID, LocalClient.ISaveCompleteHandler _saveCompleteHandler) {
        // The matching end entry is recorded only inside the save callback built by
        // saveBrushToCurrentLibrary, so early returns here leave a start with no end.
        ActionTimeKeeper.recordAction("BRUSH_SAVE_TO_LOCAL", ActionTimeKeeper.ActionType.kActionType_Start);
        boolean result = false;
        String creationDate = "";
        String oldGUID = null;

        // A null name is allowed only when duplicateGUID points to a cached brush, whose name is
        // then reused; otherwise the save stops and returns false.
        if (null == name) {
            BrushRef brush = BrushApplication.getResolverCache().getBrushByGUID(duplicateGUID);
            if (brush == null) {
                return result;
            }
            name = brush.getName();
        }

        // There are three major cases for this method:
        // NEW BRUSH
        // - just save the active brush with a new GUID
        //
        // DUPLICATE BRUSH
        // - set the active brush parameters with the library brush identified by duplicateGUID
        // - save the duplicate brush with a new GUID
        //
        // EDIT BRUSH
        // - get the old brush by duplicateGUID and keep its creation date
        // - save the active brush with a new GUID
        // - once that save succeeds, remove the old brush from the library, the local client and the cache
        //
        // Must save brush definition first so that we get the new guid and then save to the local client
        if (saveAction == BrushIOHelper.SaveAction.editBrush) {
            // Stash the old creation date and GUID before removing the old brush
            BrushRef brush = BrushApplication.getResolverCache().getBrushByGUID(duplicateGUID);
            if (brush == null || !brush.isValid()) {
                return result;
            }

            // Carried into the new brush so an edit keeps the original creation date; for new and
            // duplicate saves creationDate stays empty and the writers keep the new entry's own
            // date.
            creationDate = brush.creationDate();
            oldGUID = brush.getGUID();
        } else if (saveAction == BrushIOHelper.SaveAction.duplicateBrush && duplicateGUID == null) {
            return result;
        }

        Parameters params;
        Bitmap textureBitmap;
        Object textureSrc;

        // New and edit saves take parameters and texture from the active brush; a duplicate loads
        // the stored brush's parameters, installs them in a fresh Brush that becomes the active
        // one, and uses the stored texture ref as source so its data is copied rather than
        // re-encoded from a bitmap.
        if (saveAction != BrushIOHelper.SaveAction.duplicateBrush) {
            params = BrushApplication.getActiveBrush().getParameters();
            textureBitmap = BrushApplication.getActiveTextureBitmap();
            textureSrc = textureBitmap;
        } else {
            params = BrushApplication.getBrushParametersFromGUID(duplicateGUID);
            Brush activeBrush = new Brush();
            activeBrush.setParameters(params);
            BrushApplication.setActiveBrush(activeBrush);

            BrushTextureRef textureRef = getBrushTexture(duplicateGUID);
            textureBitmap = textureRef.createBitmap();
            textureSrc = textureRef;
        }

        if (params == null) {
            return result;
        }

        // Puts the texture into params as "maintexture" so the offscreen canvases draw strokes
        // with it; the returned ImageRef is released only after the brush is saved.
        ImageRef texture = setTexture(params, textureBitmap);

        if (sThumbnailCanvas == null) {
            sThumbnailCanvas = new BROffscreenBrushCanvas(640, 200);
        }
        ImageRef thumbnail = sThumbnailCanvas.drawThumbnailStroke(params);

        if (sToolTipCanvas == null) {
            sToolTipCanvas = new BROffscreenBrushCanvas(64, 128);
        }
        // A missing width counts as 0 and is left alone; e.g. width 80 becomes 64 while width 50
        // is unchanged. The clamp runs after the thumbnail is drawn, so only the tooltip stroke
        // uses the reduced width.
        float width = (Float) (params.get("width") != null ? params.get("width") : 0.0f);
        if (width > 64) {
            params.put("width", 64.0f);
        }
        ImageRef tooltip = sToolTipCanvas.drawToolTipStroke(params);

        // In the duplicate case this reads the Brush created above from the stored parameters, not
        // the brush that was active before the call.
        String svgPath = BrushApplication.getActiveBrush().getSVGPath();

        // An empty id means failure: no texture source, an unhandled brush type, or a
        // type-specific writer that returned false.
        String id = saveBrushWithActiveSettings(name, textureSrc, thumbnail, tooltip, svgPath, creationDate);

        // The three images were only needed to fill the new cache entry, so they are released here
        // whether or not the save succeeded.
        if (texture != null) {
            texture.release();
        }

        if (tooltip != null) {
            tooltip.release();
        }

        if (thumbnail != null) {
            thumbnail.release();
        }

        if (id != null && !id.isEmpty()) {
            result = true;

            // oldGUID is set only for editBrush, so only an edit removes a brush, and only after
            // its replacement has a valid id.
            if (oldGUID != null) {
                BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();
                // The old brush is removed only after the new one has been saved; the result of
                // this removal is not checked.
                boolean removeOK = libraryManager.removeBrushFromCurrentLibrary(oldGUID);

                LocalClient localClient = BrushApplication.getLocalClient();
                localClient.removeBrushByGUID(oldGUID);

                // Last of the three removals, after the library and the local client have dropped
                // the old GUID.
                removeFromBrushCache(oldGUID);
            }

            saveBrushToCurrentLibrary(_saveCompleteHandler, id);

            // Counts successful saves for this coach mark up to a cap: stored values go 0 to 1,
            // then 1 to 2, and from 2 on nothing is written.
            int homeScreenTimes = BrushAppSettingsManager.getCoachMarkValue("COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES", BrushApplication.getInstance().getApplicationContext());
            if (homeScreenTimes < 2) {
                BrushAppSettingsManager.storeCoachMarkValue("COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES", BrushApplication.getInstance().getApplicationContext(), ++homeScreenTimes);
            }
        }

        return result;
    }

    /**
     * Erases the cache entry only when it exists and reports valid; a missing or invalid entry is
     * left as is.
     */
    private static void removeFromBrushCache(String brushGUID) {
        ResolverCache brushCache = BrushApplication.getResolverCache();
        BrushRef br = brushCache.getBrushByGUID(brushGUID);

        if (br == null || !br.isValid()) {
            return;
        }

        if (!brushCache.eraseByGUID(brushGUID)) {
        }
    }

    /**
     * Two steps in order: the cached brush joins the local client's group and its definition is
     * saved if that membership was newly added, then saveNewBrush persists it and later calls the
     * wrapping handler. Nothing happens, and no callback runs, when the library manager is null.
     */
    public static void saveBrushToCurrentLibrary(final LocalClient.ISaveCompleteHandler _saveCompleteHandler, String id) {
        BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();

        if (null != libraryManager) {
            BrushRef br = BrushApplication.getResolverCache().getBrushByGUID(id);
            if (null != br) {
                boolean didAdd = br.addGroupMember(BrushApplication.getLocalClient().groupGUID());
                if (didAdd) {
                    BrushApplication.getLocalClient().saveBrushDefinition(id);
                }
            }

            // Wraps the caller's handler so the library update, analytics and timing always happen
            // before the caller is told the result.
            LocalClient.ISaveCompleteHandler saveCompleteHandler = new LocalClient.ISaveCompleteHandler() {

                @Override
                public void onSaveHandler(String guid) {
                    // Add the current ribbon brush to the list of brushes in the brush library

                    BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();

                    // On success the caller gets the saved guid; if the library refuses the brush
                    // the caller gets null instead.
                    if (libraryManager.addBrushToCurrentLibrary(guid)) {
                        // Tell analytics SDK that a brush was created
                        String actionId = "saveABrush";
                        Map<String, Object> contextDataDict = null;

                        // The brush type is read when the callback runs, from whatever brush is
                        // active then; e.g. an image brush sends action "saveABrush:sketch". Any
                        // other type sends no analytics event but still reports success.
                        switch (GetActiveBrushType()) {
                        case kBrushImage:
                            actionId += ":sketch";
                            contextDataDict = new HashMap<String, Object>();
                            contextDataDict.put("mobile.brush.saveABrush", actionId);
                            break;
                        case kBrushPhotoshop:
                            actionId += ":photoshop";
                            contextDataDict = new HashMap<String, Object>();
                            contextDataDict.put("mobile.brush.saveABrush", actionId);
                            break;
                        case kBrushIllustrator:
                            actionId += ":illustrator";
                            contextDataDict = new HashMap<String, Object>();
                            contextDataDict.put("mobile.brush.saveABrush", actionId);
                            break;
                        default:
                            break;
                        }

                        if (null != contextDataDict) {
                            AppAnalytics.trackActionWithId("saveABrush", contextDataDict);
                        }

                        if (_saveCompleteHandler != null) {
                            _saveCompleteHandler.onSaveHandler(guid);
                        }
                    } else if (_saveCompleteHandler != null) {
                        _saveCompleteHandler.onSaveHandler(null);
                    }
                    ActionTimeKeeper.recordAction("BRUSH_SAVE_TO_LOCAL", ActionTimeKeeper.ActionType.kActionType_End);
                }
            };

            BrushApplication.getLocalClient().saveNewBrush(id, saveCompleteHandler);

        }
    }

    // used by BrushIOHelper to save the brush definition
    private static Brush.BrushType GetActiveBrushType() {
        // Used both to pick which kind of cache entry to create and to label analytics.
        return BrushApplication.getActiveBrush().getBrushType();
    }

    // used by BrushIOHelper to save the brush definition
    private static Brush.BrushColorType GetActiveBrushColorType() {
        // Decides between RGBA and gray texture data in setBrushTexture.
        return BrushApplication.getActiveBrush().getBrushColorType();
    }

    // resolver cache call
    public static BrushTextureRef getBrushTexture(String id) {
        BrushTextureRef textureRef = null;

        // Loads the brush's images into the cache first so the texture ref read below carries its
        // data.
        BrushApplication.getLocalClient().loadImagesByGUID(id);

        ResolverCache brushCache = BrushApplication.getResolverCache();
        BrushRef brushRef = brushCache.getBrushByGUID(id);

        // The type string selects the matching ref class; any type other than these three leaves
        // the result null.
        if (brushRef.getType().equals("ribbonBrush")) {
            RibbonBrushRef rBr = RibbonBrushRef.get(brushCache, id);
            textureRef = rBr.getTexture();
        } else if (brushRef.getType().equals("vectorBrush")) {
            VectorBrushRef vBr = VectorBrushRef.get(brushCache, id);
            textureRef = vBr.getTexture();
        } else if (brushRef.getType().equals("sampledBrush")) {
            BasicSampledBrushRef bBr = BasicSampledBrushRef.get(brushCache, id);
            textureRef = bBr.getTexture();
        }

        return textureRef;
    }

    // resolver cache call (also calls brush type -specific save methods)
    private static String saveBrushWithActiveSettings(String name, Object textureSrc, ImageRef thumbnail, ImageRef tooltipRef, String svgPath, String creationDate) {
        // Starts as empty so every failure path, including an unhandled brush type, returns the
        // same empty marker that saveBrush checks.
        String returnGUID = "";

        if (textureSrc == null) {
            return returnGUID;
        }

        switch (GetActiveBrushType()) {
        case kBrushImage:
            // Each case creates a new cache entry and hands its GUID to the writer; if the writer
            // fails, the GUID is replaced by empty.
            returnGUID = RibbonBrushRef.create(BrushApplication.getResolverCache());
            if (!saveSketchBrushWithActiveSettings(returnGUID, name, textureSrc, thumbnail, tooltipRef, creationDate)) {
                returnGUID = "";
            }
            break;
        case kBrushPhotoshop:
            returnGUID = BasicSampledBrushRef.create(BrushApplication.getResolverCache());
            if (!savePSBrushWithActiveSettings(returnGUID, name, textureSrc, thumbnail, tooltipRef, creationDate)) {
                returnGUID = "";
            }
            break;
        case kBrushIllustrator:
            returnGUID = VectorBrushRef.create(BrushApplication.getResolverCache());
            if (!saveVectorBrushWithActiveSettings(returnGUID, name, textureSrc, thumbnail, tooltipRef, svgPath,
                    creationDate)) {
                returnGUID = "";
            }
            break;
        default:
            break;
        }

        return returnGUID;
    }

    /**
     * Builds the engine image for the main texture. Shared texture and source aspect are cleared
     * first so they cannot override the new main texture.
     */
    static ImageRef setTexture(Parameters params, Object textureSrc) {
        // Clear the shared texture and aspect before setting the main texture
        params.setNull("maintextureshared");
        params.setNull("sourceaspect");
        ImageRef imgRef = new ImageRef();
        if (textureSrc instanceof Bitmap) {
            // If a bitmap cannot be loaded, the ImageRef is returned without being put into
            // params, leaving "maintexture" unchanged.
            if (!imgRef.initFromMemory32((Bitmap) textureSrc)) {
                return imgRef;
            }
            // Only the bitmap path is flipped vertically; a BrushTextureRef source is used as
            // loaded.
            imgRef.yFlipInPlace();
        } else {
            BrushTextureRef brushTexture = (BrushTextureRef)textureSrc;
            if (!imgRef.initFromBrushTexture(brushTexture)) {}
        }

        params.put("maintexture", imgRef);

        return imgRef;
    }

    /**
     * Writes the source into the entry's texture and returns true for a Bitmap or BrushTextureRef
     * source, false for anything else. A bitmap with zero width or height skips the write yet
     * still counts as success.
     */
    static boolean setBrushTexture(Object textureSrc, BrushTextureRef texture) {
        boolean result = false;

        if (textureSrc instanceof Bitmap) {
            Bitmap srcImage = (Bitmap)textureSrc;
            // The vector and sampled writers force the color type to BW before calling this, so
            // they store gray data; a sketch brush keeps its current color type and may store
            // RGBA.
            if (GetActiveBrushColorType() != Brush.BrushColorType.kBrushColorBW) {
                if (srcImage.getWidth() > 0 && srcImage.getHeight() > 0 && !texture.setRGBAData(srcImage)) {
                    Log.e(TAG, "texture setRGBA FAIL");
                    return result;
                }
            } else {
                if (srcImage.getWidth() > 0 && srcImage.getHeight() > 0 && !texture.setGrayData(srcImage)) {
                    Log.e(TAG, "texture setGrayData FAIL");
                    return result;
                }
            }
        } else if (textureSrc instanceof BrushTextureRef) {
            BrushTextureRef srcBrushTextureRef = (BrushTextureRef)textureSrc;
            // A duplicate save reaches this branch, copying the stored brush's texture directly.
            texture.copyDataFromTexture(srcBrushTextureRef);
        } else {
            return result;
        }

        result = true;
        return result;
    }

    // resolver cache call
    private static boolean saveVectorBrushWithActiveSettings(String returnGUID, String name, Object textureSrc,
            ImageRef thumbnail, ImageRef tooltipRef, String svgPath, String creationDate) {
        boolean result = false;

        // Fetches the entry just created by saveBrushWithActiveSettings; a null here makes that
        // method return an empty GUID.
        VectorBrushRef br = VectorBrushRef.get(BrushApplication.getResolverCache(), returnGUID);
        if (br == null) {
            return result;
        }

        // Empty for new and duplicate saves, so only an edit overrides the entry's own creation
        // date.
        if (!creationDate.isEmpty()) {
            br.setCreationDate(creationDate);
        }

        String newCreationDate = br.creationDate();

        BrushTextureRef texture = br.getTexture();
        if (texture == null) {
            Log.e(TAG, "RibbonBrush texture fail");
            return result;
        }

        // Vector brushes are always saved as BW, and this also changes the active brush's color
        // type itself.
        if (GetActiveBrushColorType() != Brush.BrushColorType.kBrushColorBW) {
            BrushApplication.getActiveBrush().setBrushColorType(Brush.BrushColorType.kBrushColorBW);
        }

        if (!setBrushTexture(textureSrc, texture)) {}

        ThumbnailTextureRef thumbRef = br.getThumbnail();
        if (thumbRef != null && !thumbRef.setRGBAData(thumbnail)) {
        }

        SVGRef svgRef = br.getSVG();
        if (svgRef != null) {
            Log.d(TAG, "SVG size: "+svgPath.length());
            // Stores the outline path taken from the active brush in saveBrush.
            svgRef.setSVGPath(svgPath);
        }

        ToolTipTextureRef tooltipTexRef = br.getToolTip();
        if (tooltipTexRef != null && !tooltipTexRef.setRGBAData(tooltipRef)) {
        }

        br.SetDiameter(BrushApplication.getActiveBrush().getBrushDiameter());
        br.SetLeftEdgePercentage(BrushApplication.getActiveBrush().getLeftEdgePercentage());
        br.SetRightEdgePercentage(BrushApplication.getActiveBrush().getRightEdgePercentage());

        br.setName(name);

        String tags = getActiveBrushTags();
        br.setTags(tags);

        // Width runs from the vector pressure value up to a fixed 100 percent.
        br.SetMinimumWidthPercentage(BrushApplication.getActiveBrush().getVectorPressure());
        // Hardcoded maximum
        br.SetMaximumWidthPercentage(100);

        br.SetVersion(BrushApplication.getActiveBrush().getBrushVersion());

        result = true;
        return result;
    }

    // resolver cache call
    private static boolean saveSketchBrushWithActiveSettings(String returnGUID, String name, Object textureSrc,
            ImageRef thumbnail, ImageRef tooltipRef, String creationDate) {
        boolean result = false;

        RibbonBrushRef br = RibbonBrushRef.get(BrushApplication.getResolverCache(), returnGUID);
        if (br == null) {
            Log.e(TAG, "RibbonBrush create failed");
            return result;
        }

        if (!creationDate.isEmpty()) {
            br.setCreationDate(creationDate);
        }

        String newCreationDate = br.creationDate();

        BrushTextureRef texture = br.getTexture();
        if (texture == null) {
            Log.e(TAG, "RibbonBrush texture fail");
            return result;
        }

        // Texture, thumbnail and tooltip writes do not change the result, so the save succeeds
        // once the entry and its texture ref exist.
        if (!setBrushTexture(textureSrc, texture)) {
        }

        ThumbnailTextureRef thumbRef = br.getThumbnail();
        if (thumbRef != null && !thumbRef.setRGBAData(thumbnail)) {
        }

        ToolTipTextureRef tooltipTexRef = br.getToolTip();
        if (tooltipTexRef != null && !tooltipTexRef.setRGBAData(tooltipRef)) {
        }

        br.SetEnded(true);
        br.SetDiameter(BrushApplication.getActiveBrush().getBrushDiameter());
        // Stored as enum ordinals, so reordering the constants of the repeat or split mode enums
        // changes what saved brushes mean.
        br.SetWrapMode(BrushApplication.getActiveBrush().getBrushRepeatType().ordinal());
        br.SetLeftEdgePercentage(BrushApplication.getActiveBrush().getLeftEdgePercentage());
        br.SetRightEdgePercentage(BrushApplication.getActiveBrush().getRightEdgePercentage());

        br.SetNoise(BrushApplication.getActiveBrush().getBrushNoise());
        br.SetVignette(BrushApplication.getActiveBrush().getBrushVignette());
        br.SetFade(BrushApplication.getActiveBrush().isFadeBrush());
        br.SetTaper(BrushApplication.getActiveBrush().isTaperBrush());
        br.SetSplitMode(BrushApplication.getActiveBrush().getSplitMode().ordinal());
        // Flow and the velocity and pressure values below are copied one to one from the active
        // brush.
        br.SetFlow(BrushApplication.getActiveBrush().getOpacity());

        br.SetVelocityFlow(BrushApplication.getActiveBrush().getVelocityOpacity());
        br.SetVelocityWidth(BrushApplication.getActiveBrush().getVelocityWidth());
        br.SetPressureFlow(BrushApplication.getActiveBrush().getRibbonPressureFlow());
        br.SetPressureWidth(BrushApplication.getActiveBrush().getPressureWidth());

        br.setName(name);

        String tags = getActiveBrushTags();
        br.setTags(tags);

        br.SetVersion(BrushApplication.getActiveBrush().getBrushVersion());

        result = true;
        return result;
    }

    // resolver cache call
    private static boolean savePSBrushWithActiveSettings(String returnGUID, String name, Object textureSrc,
            ImageRef thumbnail, ImageRef tooltipRef, String creationDate) {
        boolean result = false;

        BasicSampledBrushRef br = BasicSampledBrushRef.get(BrushApplication.getResolverCache(), returnGUID);
        if (br == null) {
            return result;
        }

        if (!creationDate.isEmpty()) {
            br.setCreationDate(creationDate);
        }

        String newCreationDate = br.creationDate();

        BrushTextureRef texture = br.getTexture();
        if (texture == null) {
            Log.e(TAG, "RibbonBrush texture fail");
            return result;
        }

        // As for vector brushes, sampled brushes are saved as BW and the active brush is switched
        // to BW too.
        if (GetActiveBrushColorType() != Brush.BrushColorType.kBrushColorBW) {
            BrushApplication.getActiveBrush().setBrushColorType(Brush.BrushColorType.kBrushColorBW);
        }

        if (!setBrushTexture(textureSrc, texture)) {}

        ThumbnailTextureRef thumbRef = br.getThumbnail();
        if ((thumbRef != null) && (!thumbRef.setRGBAData(thumbnail))) {}

        ToolTipTextureRef tooltipTexRef = br.getToolTip();
        if ((tooltipTexRef != null) && (!tooltipTexRef.setRGBAData(tooltipRef))) {}

        // Roundness, angle, flips and interpolation are fixed values; only diameter and spacing
        // come from the active brush.
        br.SetRoundness(100.0f);
        br.SetAngle(0.0f);

        br.SetDiameter(BrushApplication.getActiveBrush().getBrushDiameter());
        br.SetFlipX(false);
        br.SetFlipY(false);
        br.SetSpacing(BrushApplication.getActiveBrush().getBrushSpacing());
        br.SetInterpolation(true);

        // Random rotation maps to no angle control; its randomness is carried instead by the angle
        // jitter set below.
        switch (BrushApplication.getActiveBrush().getBrushRotateType()) {
        case kBrushRotateNone:
        case kBrushRotateRandom:
            br.SetShapeDynamicsAngleControl(BasicSampledBrushRef.AngleControl.angleControlNone);
            break;
        case kBrushRotateFollow:
            br.SetShapeDynamicsAngleControl(BasicSampledBrushRef.AngleControl.angleControlFollow);
            break;
        case kBrushRotateInitialDirection:
            br.SetShapeDynamicsAngleControl(BasicSampledBrushRef.AngleControl.angleControlInitialDirection);
            break;
        default:
            break;
        }

        br.SetShapeDynamicsSizeJitter(BrushApplication.getActiveBrush().getBrushRandomSize());
        br.SetShapeDynamicsAngleJitter(BrushApplication.getActiveBrush().getBrushRandomRotation());
        br.SetPaintDynamicsFlowJitter(BrushApplication.getActiveBrush().getBrushRandomFlow());
        br.SetScatterDynamicsBothAxes(BrushApplication.getActiveBrush().isBrushRandomJitterBothAxes());
        br.SetScatterDynamicsJitter(BrushApplication.getActiveBrush().getBrushRandomJitter());

        // Size and flow pressure controls are written as 2 when the matching scatter pressure flag
        // is on and 0 when it is off.
        final int kSizePressureOverride = 2;
        br.SetShapeDynamicsSizeControl(BrushApplication.getActiveBrush().isScatterPressureSize() ? kSizePressureOverride
                : 0);

        final int kFlowPressureOverride = 2;
        br.SetPaintDynamicsFlowControl(BrushApplication.getActiveBrush().isScatterPressureFlow() ? kFlowPressureOverride
                : 0);

        // Photoshop-targeted brushes get the Photoshop identifier; every other target type gets
        // the sketch identifier.
        if (BrushApplication.getActiveBrush().getBrushTargetType() == Brush.BrushTargetType.kBrushTargetPhotoshop) {
            br.SetTargetApplication("com.adobe.photoshop");
        } else {
            br.SetTargetApplication("com.adobe.sketch");
        }
        br.SetMinimumWidthPercentage(BrushApplication.getActiveBrush().getScatterMinimumWidthPercentage());

        br.setName(name);

        String tags = getActiveBrushTags();
        br.setTags(tags);

        br.SetVersion(BrushApplication.getActiveBrush().getBrushVersion());

        result = true;
        return result;
    }

    // Active brushes carry no tags
    static String getActiveBrushTags() {
        return "";
    }

    /**
     * Delete the given brush.
     *
     * @param brushLibraryFragment
     *            most likely the current fragment
     * @param selectedItem
     *            the item which holds info about the brush to delete
     * @return true for successful delete
     */
    public static boolean deleteBrush(BrushLibraryFragment brushLibraryFragment,
            BrushLibraryManager.BrushLibraryItem selectedItem) {

        // Returns false without touching anything when either argument is null.
        boolean result = false;
        if (selectedItem == null || brushLibraryFragment == null) {
            return result;
        }

        BrushLibraryManager libraryManager = BrushApplication.getBrushLibraryManager();
        // The library is keyed by the item's id, while the cache and local client use its guid;
        // the view and stored data are cleared only after the library delete succeeds.
        result = libraryManager.deleteElement(selectedItem.id);
        if (result) {
            brushLibraryFragment.itemRemoved(selectedItem);
            clearCacheAndLocalClient(selectedItem.guid);
        }
        return result;
    }

    /**
     * Unlike removeFromBrushCache, this erases the cache entry without first checking that it
     * exists or is valid, and it also drops the brush from the local client.
     */
    public static void clearCacheAndLocalClient(String brushGuid) {
        ResolverCache resCache = BrushApplication.getResolverCache();
        LocalClient localClient = BrushApplication.getLocalClient();
        resCache.eraseByGUID(brushGuid);
        localClient.removeBrushByGUID(brushGuid);
    }



}
