/*
 * Holds process-wide state for the brush app in static fields and builds it in onCreate: the
 * shared GL context, a resolver cache and local client that keep brush data under the app's
 * private files directory, a GUID-keyed texture cache, the active brush with its texture, and
 * three preview brushes. Preset and default brushes ship as assets; they are copied into the files
 * directory, their metadata loaded through the local client, and their GUIDs resolved to engine
 * Parameters through the resolver cache. Most static accessors read fields that onCreate fills, so
 * they need onCreate to have run first. Logout or a cloud change empties the local client and the
 * cache.
 */
package com.adobe.creativeapps.brush;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.gl.EGLCore;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativeapps.brush.util.ActionTimeKeeper;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativelib.AdobeBrushEngine;
import com.adobe.creativelib.brushdata.BasicSampledBrushRef;
import com.adobe.creativelib.brushdata.BrushRef;
import com.adobe.creativelib.brushdata.BrushTextureRef;
import com.adobe.creativelib.brushdata.LocalClient;
import com.adobe.creativelib.brushdata.ResolverCache;
import com.adobe.creativelib.brushdata.RibbonBrushRef;
import com.adobe.creativelib.brushdata.VectorBrushRef;
import com.adobe.creativelib.brushengine.CroppingAndMaskingBrushCanvas;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativelib.brushengine.SharedBrushCanvas;
import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 *
 * application class for management across activities
 *
 */

public class BrushApplication extends Application implements IAdobeAuthClientCredentials {

    private static final String TAG = BrushApplication.class.getName();
    private static final boolean bStagingEnvironment = false;
    /**
     * Brush type strings compared with BrushRef.getType() in getBrushTextureData to choose which
     * typed reference supplies the texture; any other type string yields no texture.
     */
    public static final String BRUSH_TYPE_SAMPLED = "sampledBrush";
    public static final String BRUSH_TYPE_VECTOR = "vectorBrush";
    public static final String BRUSH_TYPE_RIBBON = "ribbonBrush";

    /**
     * Asset folder that restoreDefaultBrushes lists; each file in it is copied and imported by
     * restoreDefaultBrush.
     */
    private static final String DEFAULT_BRUSH_PATH = "brush/Default Brushes";

    /**
     * Assigned in onCreate after the preview brushes are built; getBrushLibraryManager and
     * onLogoutOrCloudChange read its application context through getInstance.
     */
    private static BrushApplication sInstance;

    private static LocalClient sLocalClient;
    private static String sLocalClientDataPath;
    private static Brush sActiveBrush;

    /**
     * Index into the preset arrays of sLastUsedBrushType, restored from preferences in onCreate
     * and written back by setLastUsedBrushIndex.
     */
    private static int sLastUsedBrush = 0;
    private static Brush.BrushTargetType sLastUsedBrushType = Brush.BrushTargetType.kBrushTargetSketch;

    private static BrushLibraryManager sBrushLibManager;

    private static ResolverCache sCache;
    private static EGLCore sSharedGLContext;
    private static SharedBrushCanvas sSharedBrushCanvas;
    private static CroppingAndMaskingBrushCanvas sSharedCropAndMaskCanvas;
    private static Bitmap sTextureBitmap;
    private static ImageRef sTextureImageRef;
    private static float sScreenScaling;
    /**
     * Keyed by brush GUID and holding the maintexture ImageRef of each resolved brush, so
     * setParamsFromGUID can be offered the earlier texture on the next request for the same GUID.
     */
    private static LruCache<String, ImageRef> sTextureCache;

    private static Brush sDefaultBrushPaint;
    private static Brush sDefaultBrushGrass;
    private static Brush sDefaultBrushArrow;

    /**
     * These two budgets serve both the texture cache capacity and LocalClient.purgeTextureData;
     * the low one is chosen only when sLowMemoryDevice is true.
     */
    private static final int MEM_LIMIT_HIGH = 16 * 1024 * 1024;
    private static final int MEM_LIMIT_LOW = 8 * 1024 * 1024;

    public static final int MAX_TEXTURE_DIMENSION = 2048;
    public static final int MIN_TEXTURE_DIMENSION = 512;

    /**
     * Menu titles read by getPresetTypeName at index 0, 1 and 2 for kBrushTargetSketch,
     * kBrushTargetPhotoshop and kBrushTargetIllustrator respectively.
     */
    private static String[] sPresetNames = {
            "Adobe Photoshop Sketch Brushes",
            "Adobe Photoshop CC Brushes",
            "Adobe Illustrator CC Brushes",
    };

    /**
     * Asset file names under brush/preset_brushes, one per preset slot; each file array pairs by
     * index with the display-name array of the same target, and getPresetBrushParameters copies
     * the file at the requested index.
     */
    private static String[] sSketchPresets = {
            "stretch.brush",
            "mirror.brush",
            "linear.brush"
    };

    private static String[] sPsPresets = {
            "big stamp.brush",
            "half follow.brush",
            "scat5.brush"
    };

    private static String[] sAIPresets = {
            "vector.brush",
            "vector.brush",
            "vector.brush",
    };

    // brush names below correspond to the above three sets to be shown on the presets menu.
    private static String[] sSketchPresetBrushNames = {
            "Stretch",
            "Mirror",
            "Linear"
    };

    private static String[] sPsPresetBrushNames = {
            "Big Stamp",
            "Half Follow",
            "Scatter"
    };

    private static String[] sAIPresetBrushNames = {
            "Vector #1",
            "Vector #2",
            "Vector #3"
    };

    /**
     * Base64 digests that isDefaultBrush matches against; the set built from them is created
     * lazily on its first call.
     */
    private static String[] sPresetBrushesMD5 = {
            "HBqMkpEaJDHcdZduk7kTEA==", // Brush_Calligraphy01.brush
            "3AgYqTA+4IT3HJRQiCSCuw==", // Brush_Charcoal01.brush
            "WttmdEDl3Xrxbr1IoBdmqQ==", // Brush_Cloudy01.brush
            "G4fBKYwIRLBN7H3ucEbpYQ==", // Brush_DashedBrush01.brush
            "fZxRb5i8qJGaZUpnTuX0lw==", // Brush_Grass01.brush
            "jpmZcaa+u3INbIMRhw8zpA==", // Brush_PaintBrush01.brush
            "B/XwcVcSnSnSzoYvSIlCgA==", // Brush_WaterColor_01.brush
            "64UCK3P5HQuYxQzaQwLRg==", // Brush_Spray01.brush
            "6xuZAf70qGbJDbSw8O7aKQ==", // Brush_Marker01.brush
            "ZeVGttsDMJbDCxFQ5cCTqA==", // Brush_Spice01.brush
            "o1QPlJPFfpjMCxUWebAphg==", // Brush_Leaf01.brush
            "Oq7kLjmDs6Y8B5iHYQDbKw==" // Brush_WaterColor_02.brush
    };

    private static Set<String> sPresetBrushesMD5Set = null;


    /**
     * Maps a preset asset file name to the GUID it received on import. It lives only in memory, so
     * after a process restart the first request for each preset copies and imports the asset
     * again; the three AI entries share one file name and so share one GUID.
     */
    private static Map<String, String> sPresetsBrushNameToGUID = new HashMap<String, String>();
    /**
     * Group GUID that imported presets join; the brush definition is saved only when
     * addGroupMember reports a change.
     */
    private static String STYLES_PRESETS_GUID = "12345F49-E1E8-43D6-A6FA-5B0A5ACECBD9";
    private static boolean sLowMemoryDevice = false;

    /**
     * One-shot flag consumed by doSendAnalyticsForDefaultBrushesAndClear.
     */
    private boolean mbSendAnalyticsForDefaultBrush = true;


    /**
     * Updated only in onConfigurationChanged, so it reads as portrait until the first
     * configuration change reaches the application.
     */
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    public static int getOrientation() {
        return orientation;
    }
    private static boolean sLogEnabled = true;

    static {
        // Runs when the class is first initialized, so the brush engine is loaded before onCreate
        // creates any engine object.
        AdobeBrushEngine.load();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared context holder receives the application context before the SDK foundation is
        // initialized two lines later.
        AdobeCommonApplicationContextHolder sharedApplicationContextHolder = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder();
        sharedApplicationContextHolder.setApplicationContext(this.getApplicationContext());

        sSharedGLContext = new EGLCore();
        AdobeCSDKFoundation.initializeCSDKFoundation(this.getApplicationContext());
        // Placeholder brush; setActiveBrush near the end of onCreate releases it and installs a
        // fresh one.
        sActiveBrush = new Brush();
        sCache = new ResolverCache();

        sLowMemoryDevice = false;

        // sLowMemoryDevice was just set to false, so the capacity here is MEM_LIMIT_HIGH, 16 *
        // 1024 * 1024 = 16777216, measured as the sum of ImageRef.getSize over cached entries,
        // with null values counting 0.
        int cacheSize = sLowMemoryDevice ? MEM_LIMIT_LOW : MEM_LIMIT_HIGH;
        sTextureCache = new LruCache<String, ImageRef>(cacheSize) {
            @Override
            protected int sizeOf(String key, ImageRef val) {
                return val == null ? 0 : val.getSize();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ImageRef oldVal, ImageRef newVal) {
                super.entryRemoved(evicted, key, oldVal, newVal);
                oldVal.release();
            }
        };

        // The local client shares sCache and stores brush files in the app's private files
        // directory, the same directory copyAsset writes into.
        sLocalClient = new LocalClient(sCache, sLowMemoryDevice);
        sLocalClientDataPath = getFilesDir().getAbsolutePath();
        sLocalClient.setDataPath(sLocalClientDataPath);

        StrokeFactory.initScaleFactor(this.getApplicationContext());
        sScreenScaling = BrushUtil.getScreenScaling(this.getApplicationContext());

        // Decodes three asset images into the grass, arrow and paint brushes that the static
        // preview getters return.
        initializePreviewBrushes();

        sInstance = this;
        AppAnalytics.initAnalyticsSession(this);
        AppAnalytics.setAnalyticsDebugMode(false);
        // Analytics starts unless the stored preference is false; an absent key counts as true.
        SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES), 0);
        if (settings.getBoolean(getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), true))
            AppAnalytics.startAnalyticsSession(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AdobeClean-Light.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // 'PS' and 'AI' select the matching target; any other stored value, including the default
        // 'SKETCH', leaves the sketch target.
        String lastUsedStyle = BrushAppSettingsManager.getPreference("DEFAULT_STYLE_TYPE", "SKETCH");
        String lastUsedBrushIndex = BrushAppSettingsManager.getPreference("DEFAULT_STYLE_INDEX", "0");

        sLastUsedBrushType = Brush.BrushTargetType.kBrushTargetSketch;
        if ("PS".equals(lastUsedStyle)) {
            sLastUsedBrushType = Brush.BrushTargetType.kBrushTargetPhotoshop;
        } else if ("AI".equals(lastUsedStyle)) {
            sLastUsedBrushType = Brush.BrushTargetType.kBrushTargetIllustrator;
        }

        // A non-numeric stored index resets to 0 instead of failing startup.
        try {
            sLastUsedBrush = Integer.parseInt(lastUsedBrushIndex);
        } catch (Exception e) {
            sLastUsedBrush = 0;
        }

        // Order matters here: setActiveBrush must run before setActiveTextureBitmap, because the
        // latter calls setActiveTexture on sActiveBrush.
        setSharedCropAndMaskCanvas(null);
        setActiveBrush(new Brush());
        setActiveTextureBitmap(null);

        ActionTimeKeeper.disableTimeKeeping(); // turn on/off for time keeping reports
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    public static float getScreenScaling() {
        return sScreenScaling;
    }

    public static BrushApplication getInstance() {
        return sInstance;
    }

    public static Brush getActiveBrush() {
        return sActiveBrush;
    }

    /**
     * Releases the previous brush before storing the new one, so callers must not keep using the
     * old Brush after this call.
     */
    public static void setActiveBrush(Brush brush) {
        if (sActiveBrush != null) {
            sActiveBrush.release();
        }
        sActiveBrush = brush;
    }

    public static int getLastUsedBrushIndex() {
        return sLastUsedBrush;

    }

    /**
     * Stores the index as a decimal string, the form onCreate parses back with Integer.parseInt.
     */
    public static void setLastUsedBrushIndex(int index) {
        sLastUsedBrush = index;
        BrushAppSettingsManager.setPreference("DEFAULT_STYLE_INDEX", "" + sLastUsedBrush);
    }

    public static Brush.BrushTargetType getLastUsedBrushType() {
        return sLastUsedBrushType;
    }

    /**
     * Persists the type under DEFAULT_STYLE_TYPE using the same SKETCH, PS and AI codes that
     * onCreate maps back.
     */
    public static void setLastUsedBrushType(Brush.BrushTargetType type) {
        sLastUsedBrushType = type;

        switch (sLastUsedBrushType) {
            case kBrushTargetSketch:
                BrushAppSettingsManager.setPreference("DEFAULT_STYLE_TYPE", "SKETCH");
                break;
            case kBrushTargetPhotoshop:
                BrushAppSettingsManager.setPreference("DEFAULT_STYLE_TYPE", "PS");
                break;
            case kBrushTargetIllustrator:
                BrushAppSettingsManager.setPreference("DEFAULT_STYLE_TYPE", "AI");
                break;
        }
    }

    public static Bitmap getActiveTextureBitmap() {
        return sTextureBitmap;
    }

    /** also clears the size set by the other version of setActiveTextureBitmap.
     */
    public static void setActiveTextureBitmap(Bitmap texture) {
        // A null texture passes 1 by 1, but the two-argument version ignores the size in that case
        // and hands the brush 0 by 0.
        setActiveTextureBitmap(texture, null != texture ? texture.getWidth() : 1, null != texture ? texture.getHeight() : 1);
    }

    /**
     * Releases the previous ImageRef and allocates a new one even for a null bitmap; only a
     * non-null bitmap is copied into it and given to the active brush with its original size, so
     * sActiveBrush must already be set.
     */
    public static void setActiveTextureBitmap(Bitmap texture, int origW, int origH) {
        if (sTextureImageRef != null) {
            sTextureImageRef.release();
            sTextureImageRef = null;
        }

        sTextureBitmap = texture;
        sTextureImageRef = new ImageRef();

        if (sTextureBitmap != null) {
            sActiveBrush.setActiveTexture(sTextureBitmap, origW, origH);
            sTextureImageRef.initFromMemory32(sTextureBitmap);
        }
        else {
            sActiveBrush.setActiveTexture(null, 0, 0);
        }
    }

    /**
     * Created and initialized on the first request and reused afterwards; finalize releases it and
     * nulls the field, so a later call would build a new one.
     */
    public static SharedBrushCanvas getSharedBrushCanvas() {
        if (sSharedBrushCanvas == null) {
            sSharedBrushCanvas = new SharedBrushCanvas();
            sSharedBrushCanvas.init();
        }
        return sSharedBrushCanvas;
    }

    public static void setSharedCropAndMaskCanvas(CroppingAndMaskingBrushCanvas newsca) {
        if (sSharedCropAndMaskCanvas != null) {
        }
        sSharedCropAndMaskCanvas = newsca;
    }

    public static CroppingAndMaskingBrushCanvas getSharedCropAndMaskCanvas() {
        return sSharedCropAndMaskCanvas;
    }

    public static EGLCore getSharedEGLContext() {
        return sSharedGLContext;
    }

    @Override
    public String getClientID() {
        return BrushApplicationCredentials.getClientID();
    }

    @Override
    public String getClientSecret() {
        return BrushApplicationCredentials.getClientSecretProd();
    }

    /**
     * Releases the GL context, both shared canvases and the active brush, nulling each reference
     * after release.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sSharedGLContext.release();
        if (sSharedBrushCanvas != null) {
            sSharedBrushCanvas.release();
            sSharedBrushCanvas = null;
        }
        if (sSharedCropAndMaskCanvas != null) {
            sSharedCropAndMaskCanvas.release();
            sSharedCropAndMaskCanvas = null;
        }
        if (sActiveBrush != null) {
            sActiveBrush.release();
            sActiveBrush = null;
        }
        sTextureBitmap = null;
    }

    public static ResolverCache getResolverCache() {
        return sCache;
    }

    public static LocalClient getLocalClient() {
        return sLocalClient;
    }

    /**
     * Passing null, as onLogoutOrCloudChange does, only shuts the current manager down; the next
     * getBrushLibraryManager call fetches one again.
     */
    public static void setBrushLibraryManager(BrushLibraryManager libraryManager) {
        // shutdown when the old manager gets replaced
        if (sBrushLibManager != null)
            sBrushLibManager.shutdown();
        sBrushLibManager = libraryManager;
    }

    public static BrushLibraryManager getBrushLibraryManager() {
        // Each call fetches the manager through GetInstance and runs init again, storing it in
        // sBrushLibManager, which restoreDefaultBrush reads directly.
        sBrushLibManager = BrushLibraryManager.GetInstance(getInstance().getApplicationContext());
        sBrushLibManager.init();
        return sBrushLibManager;
    }

    public static Brush getGrassBrush() {
        return sDefaultBrushGrass;
    }

    public static Brush getArrowBrush() {
        return sDefaultBrushArrow;
    }

    public static Brush getVectorBrush() {
        return sDefaultBrushPaint;
    }


    /**
     * True when the crop-and-mask canvas guesses a two-level image or the texture's histogram is
     * bitone; the canvas is checked first.
     */
    private static boolean isGuessBilevel() {
        return (sSharedCropAndMaskCanvas != null && sSharedCropAndMaskCanvas.getGuessIsBiLevel())
                || (sTextureImageRef != null && sTextureImageRef.isHistogramBitone());
    }

    /**
     * A present canvas answers even when a texture ref also exists; with neither, the guess is 50.
     */
    private static float getBinarizeGuess(int guessIndex) {
        return (sSharedCropAndMaskCanvas != null) ?
                sSharedCropAndMaskCanvas.getBinarizeGuess(guessIndex) :
                ((sTextureImageRef != null) ?
                        sTextureImageRef.getBinarizeGuess(guessIndex) : 50.0f);
    }

    /**
     * Counts come from the display-name arrays; the AI target offers a single preset when the
     * source looks bi-level, and getPresetBrushParameters then uses guess 3 whatever the index.
     */
    public static int getBrushPresetsCount(Brush.BrushTargetType brushTargetType) {
        int count = 0;
        switch (brushTargetType) {
            case kBrushTargetSketch:
                count = sSketchPresetBrushNames.length;
                break;
            case kBrushTargetPhotoshop:
                count = sPsPresetBrushNames.length;
                break;
            case kBrushTargetIllustrator:
                count = isGuessBilevel() ? 1 : sAIPresetBrushNames.length;
                break;
        }
        return count;
    }

    /**
     * Maps each target to its fixed slot in sPresetNames.
     */
    public static String getPresetTypeName(Brush.BrushTargetType brushTargetType) {
        String name = null;
        switch (brushTargetType) {
            case kBrushTargetSketch:
                name = sPresetNames[0];
                break;
            case kBrushTargetPhotoshop:
                name = sPresetNames[1];
                break;
            case kBrushTargetIllustrator:
                name = sPresetNames[2];
                break;
        }
        return name;
    }


    public static String getPresetBrushName(Brush.BrushTargetType type, int index) {
        String name = null;
        switch (type) {
            case kBrushTargetIllustrator:
                if (index < sAIPresetBrushNames.length) {
                    name = sAIPresetBrushNames[index];
                    break;
                }
            case kBrushTargetPhotoshop:
                if (index < sPsPresetBrushNames.length) {
                    name = sPsPresetBrushNames[index];
                    break;
                }
            case kBrushTargetSketch:
                if (index < sSketchPresetBrushNames.length) {
                    name = sSketchPresetBrushNames[index];
                    break;
                }
        }
        return name;
    }

    /**
     * Resolves a preset slot to engine Parameters, importing the preset asset on first use, and
     * installs the result on the active brush. An index past the target's file array returns null
     * before any import.
     */
    public Parameters getPresetBrushParameters(Brush.BrushTargetType type, int index) {
        Parameters presetParams = null;

        String brushFileName = "";
        switch (type) {
            case kBrushTargetSketch:
                if (index >= sSketchPresets.length)
                    return null;
                brushFileName = sSketchPresets[index];
                break;
            case kBrushTargetPhotoshop:
                if (index >= sPsPresets.length)
                    return null;
                brushFileName = sPsPresets[index];
                break;
            case kBrushTargetIllustrator:
                if (index >= sAIPresets.length)
                    return null;
                brushFileName = sAIPresets[index];
                break;
        }

        // A remembered GUID is dropped when the cache no longer reports a valid brush for it,
        // which forces the re-import below.
        String guid = sPresetsBrushNameToGUID.get(brushFileName);

        if ((guid != null) && (!guid.isEmpty())) {
            BrushRef br = sCache.getBrushByGUID(guid);
            if (!br.isValid()) {
                guid = null;
            }
        }

        if (guid == null) {
            // Copies the asset into the files directory, then loads its metadata from that copy;
            // the GUID is remembered only when the cache resolves it to a brush.
            String assetPath = "brush/preset_brushes/" + brushFileName;
            AssetManager mgr = getAssets();
            if (copyAsset(mgr, assetPath, brushFileName)) {
                LocalClient.LoadMetaDataResult ret = sLocalClient.loadMetaDataFromArchive(getAssets(), sLocalClientDataPath + "/" + brushFileName, false);
                guid = ret.GUID;
                if (guid != null) {
                    BrushRef br = sCache.getBrushByGUID(guid);
                    if (br != null) {
                        sPresetsBrushNameToGUID.put(brushFileName, guid);
                        // Adds the preset to the styles group and saves the definition only when
                        // membership changed.
                        if (br.addGroupMember(STYLES_PRESETS_GUID)) {
                            sLocalClient.saveBrushDefinition(br.getGUID());
                        }
                    }
                }
            }
        }

        if (guid != null) {
            presetParams = new Parameters();
            // Trims local texture data to the budget before resolving, then offers any cached
            // texture so the client can reuse it.
            sLocalClient.purgeTextureData(sLowMemoryDevice ? MEM_LIMIT_LOW : MEM_LIMIT_HIGH);

            ImageRef cached = sTextureCache.get(guid);
            // When resolving fails the still-empty Parameters is returned at once, skipping the
            // cache update, the version stamp and the active brush update.
            if (!sLocalClient.setParamsFromGUID(presetParams, sCache, guid, getScreenScaling(), cached))
                return presetParams;

            // if texture changed we need to update the cache
            sTextureCache.put(guid, presetParams.readImage("maintexture"));

            // Stamps a version for the known modes before the AI-specific values are added.
            updateBrushToLatestVersion(type, presetParams);

            if (type == Brush.BrushTargetType.kBrushTargetIllustrator) {
                float guessBinarize;
                // Guess choice: a bi-level source uses guess 3 for every slot; otherwise index 0
                // uses guess 1, index 1 guess 2, and index 2 guess 1 again.
                if (isGuessBilevel())
                    guessBinarize = getBinarizeGuess(3);
                else if (index == 2)
                    guessBinarize = getBinarizeGuess(1);
                else
                    guessBinarize = getBinarizeGuess(index + 1);

                presetParams.put("binarize", guessBinarize);
                // Maps the result height onto a 2 to 95 range: bottom 1024 gives 2 + 1022 * 93 /
                // 1022 = 95, bottom 2 gives 2; the width stored is that value times the screen
                // scaling.
                float widthRegionMax = 2.f + (getActiveBrush().getResultSize().bottom - 2.f) * 93.f / 1022.f;
                presetParams.put("width", widthRegionMax * getScreenScaling());
            }

        }

        // Runs for a null guid as well, passing null parameters to the brush; svgpath is added
        // only when parameters exist.
        getActiveBrush().setParametersTexture(presetParams);

        String svgPath = getActiveBrush().getSVGPath();
        if (svgPath != null && presetParams != null)
            presetParams.put("svgpath", svgPath);
        return presetParams;
    }

    /**
     * Imports one asset from DEFAULT_BRUSH_PATH and adds it to the current library. Returns true
     * only when that add succeeds; a brush already present and already in the library manager's
     * group returns false.
     */
    public boolean restoreDefaultBrush(String brushFileName) {
        boolean bBrushRestored = false;

        if (sLogEnabled)
            Log.d(TAG, "restoring brush " + brushFileName);

        String assetPath = DEFAULT_BRUSH_PATH + "/" + brushFileName;
        AssetManager mgr = getAssets();
        if (copyAsset(mgr, assetPath, brushFileName)) {
            LocalClient.LoadMetaDataResult ret = sLocalClient.loadMetaDataFromArchive(getAssets(), sLocalClientDataPath + "/" + brushFileName, false);
            boolean bBrushAlreadyExists = ret.alreadyExists;
            if (sLogEnabled)
                Log.d(TAG, "already exist : " + brushFileName + " " + bBrushAlreadyExists);
            String guid = ret.GUID;
            if (guid == null) {
                if (sLogEnabled)
                    Log.e(TAG, "loadMetadaData FAIL " + brushFileName);
            } else {
                BrushRef br = sCache.getBrushByGUID(guid);
                if (br.isValid()) {

                    String localGroupId = sLocalClient.groupGUID();
                    // Joins the local client's group; a true result means membership changed, so
                    // the definition is saved.
                    boolean inGroup = br.addGroupMember(localGroupId);
                    if (inGroup) {
                        sLocalClient.saveBrushDefinition(guid);

                    }
                    // Metadata may report the brush as existing, but if it is absent from the
                    // library manager's group it is still added, so a brush known locally but
                    // missing from the library gets restored.
                    if (!br.isGroupMember(BrushLibraryManager.groupGUID()))
                        bBrushAlreadyExists = false;

                    if (!bBrushAlreadyExists) {
                        // Depends on sBrushLibManager having been set by getBrushLibraryManager or
                        // setBrushLibraryManager.
                        if (sBrushLibManager.addBrushToCurrentLibrary(guid)) {
                            bBrushRestored = true;
                            if (sLogEnabled)
                                Log.e(TAG, "restored " + brushFileName);
                        } else {
                            if (sLogEnabled)
                                Log.e(TAG, "add to current FAIL");
                        }
                    } else if (sLogEnabled) {
                        Log.d(TAG, "already exists");
                    }
                } else if (sLogEnabled) {
                    Log.e(TAG, "brush !valid");
                }
            }
        } else if (sLogEnabled)
            Log.e(TAG, "unable to load brush " + brushFileName);

        return bBrushRestored;
    }

    /**
     * Returns how many assets were newly added; an IOException while listing returns the count so
     * far and shows no message. The snackbar appears only when showMessage is true and a home
     * activity instance is active.
     */
    public int restoreDefaultBrushes(boolean showMessage) {
        int brushesRestored = 0;

        try {
            String[] brushes = getAssets().list(DEFAULT_BRUSH_PATH);

            if (brushes.length > 0) {
                for (String fileName : brushes) {
                    if (restoreDefaultBrush(fileName))
                        brushesRestored++;
                }
            }
        } catch (IOException e) {
            if (sLogEnabled)
                Log.e(TAG, "IOException " + e.getMessage());
            return brushesRestored;
        }

        if (showMessage) {
            BrushHomeActivity instance = BrushHomeActivity.getActiveInstance();
            if (null != instance)
                instance.displaySnackBar(instance.generateMessageSnackBundle(getResources().getString(R.string.IDS_DEFAULT_BRUSHES_RESTORED)));
        }

        return brushesRestored;
    }

    // loads up texture and vector paths for a given GUID, when available
    public static void loadImagesByGUID(String guid) {
        if ((null != guid) && (!guid.isEmpty())) {
            sLocalClient.loadImagesByGUID(guid);
        }
    }

    /**
     * Returns null for a null or empty guid or when resolving fails; on success the main texture
     * replaces the cache entry for that GUID.
     */
    public static Parameters getBrushParametersFromGUID(String guid) {
        Parameters params = null;
        if ((null != guid) && (!guid.isEmpty())) {
            params = new Parameters();
            sLocalClient.purgeTextureData(sLowMemoryDevice ? MEM_LIMIT_LOW : MEM_LIMIT_HIGH);

            ImageRef cached = sTextureCache.get(guid);
            if (!sLocalClient.setParamsFromGUID(params, sCache, guid, getScreenScaling(), cached))
                params = null;
            else
                sTextureCache.put(guid, params.readImage("maintexture"));
        }

        return params;
    }

    // retrieves the texture data itself
    public static BrushTextureRef getBrushTextureData(String guid) {
        // Images are loaded first so the typed reference can return its texture; the type string
        // picks the vector, ribbon or sampled lookup, and a missing brush or unknown type yields
        // null.
        BrushTextureRef textRef = null;
        sLocalClient.loadImagesByGUID(guid);

        BrushRef br = sCache.getBrushByGUID(guid);
        if (br != null) {
            String brushType = br.getType();
            if (BRUSH_TYPE_VECTOR.equals(brushType)) {
                VectorBrushRef vecSty = VectorBrushRef.get(sCache, guid);
                textRef = (vecSty != null) ? vecSty.getTexture() : null;
            } else if (BRUSH_TYPE_RIBBON.equals(brushType)) {
                RibbonBrushRef ribSty = RibbonBrushRef.get(sCache, guid);
                textRef = (ribSty != null) ? ribSty.getTexture() : null;
            } else if (BRUSH_TYPE_SAMPLED.equals(brushType)) {
                BasicSampledBrushRef sampSty = BasicSampledBrushRef.get(sCache, guid);
                textRef = (sampSty != null) ? sampSty.getTexture() : null;
            }
        }
        return textRef;
    }

    /**
     * Returns true on the first call for this application instance and false afterwards, because
     * it clears the flag.
     */
    public boolean doSendAnalyticsForDefaultBrushesAndClear() {
        boolean val = false;
        if (mbSendAnalyticsForDefaultBrush) {
            val = true;
            mbSendAnalyticsForDefaultBrush = false;
        }
        return val;
    }

    /**
     * Builds the digest set on the first call; a null or unknown hash returns false.
     */
    public static boolean isDefaultBrush(String hash) {
        boolean val = false;
        if( null ==  sPresetBrushesMD5Set ) {
            sPresetBrushesMD5Set = new HashSet<String>(sPresetBrushesMD5.length);
            for (String md5 : sPresetBrushesMD5)
                sPresetBrushesMD5Set.add(md5);
        }

        if ((hash != null) && (sPresetBrushesMD5Set.contains(hash)))
            val = true;

        return val;
    }

    /**
     * Sets version 2 for ribbon mode and 1 for ended, splat and vector; any other mode keeps its
     * stored version.
     */
    private static void updateBrushToLatestVersion(Brush.BrushTargetType type, Parameters params) {
        if (params.readIsString("mode", "ribbon")) {
            params.put("version", 2.0f);
        } else if (params.readIsString("mode", "ended")) {
            params.put("version", 1.0f);
        } else if (params.readIsString("mode", "splat")) {
            params.put("version", 1.0f);
        }
        if (params.readIsString("mode", "vector"))
            params.put("version", 1.0f);
    }

    /**
     * Each preview brush takes its bitmap's own width and height as the original texture size.
     */
    private void initializePreviewBrushes() {
        Bitmap grassTexture = getBitmap("brush/grass.png");
        Bitmap arrowTexture = getBitmap("brush/arrow.png");
        Bitmap inkTexture = getBitmap("brush/paint.png");

        sDefaultBrushGrass = new Brush();
        sDefaultBrushGrass.setActiveTexture(grassTexture, grassTexture.getWidth(), grassTexture.getHeight());
        sDefaultBrushGrass.setBrushType(Brush.BrushType.kBrushImage);
        sDefaultBrushGrass.setBrushDiameter(78.7f);
        sDefaultBrushGrass.setLeftEdgePercentage(41.13f);
        sDefaultBrushGrass.setRightEdgePercentage(65.17f);
        sDefaultBrushGrass.setBrushNoise(16.36f);
        sDefaultBrushGrass.setBrushVignette(1);
        sDefaultBrushGrass.setVelocityWidth(0);
        sDefaultBrushGrass.setBrushRepeatType(Brush.BrushRepeatType.kBrushRepeatWeighted);

        sDefaultBrushArrow = new Brush();
        sDefaultBrushArrow.setActiveTexture(arrowTexture, arrowTexture.getWidth(), arrowTexture.getHeight());
        sDefaultBrushArrow.setBrushType(Brush.BrushType.kBrushImage);
        sDefaultBrushArrow.setBrushDiameter(78.7f);
        sDefaultBrushArrow.setLeftEdgePercentage(0.31f);
        sDefaultBrushArrow.setRightEdgePercentage(5.31f);
        sDefaultBrushArrow.setBrushNoise(25);

        sDefaultBrushPaint = new Brush();
        sDefaultBrushPaint.setActiveTexture(inkTexture, inkTexture.getWidth(), inkTexture.getHeight());
        sDefaultBrushPaint.setBrushType(Brush.BrushType.kBrushImage);
        sDefaultBrushPaint.setBrushDiameter(71);
        sDefaultBrushPaint.setLeftEdgePercentage(32);
        sDefaultBrushPaint.setRightEdgePercentage(63);
        sDefaultBrushPaint.setBrushNoise(1);
        sDefaultBrushPaint.setBrushVignette(1);
        sDefaultBrushPaint.setVelocityOpacity(0.0f);
        sDefaultBrushPaint.setVelocityWidth(7.0f);
        sDefaultBrushPaint.setOpacity(100.0f);

    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is caught here.
     */
    private Bitmap getBitmap(String file) {
        Bitmap bitmap = null;
        AssetManager assetManager = getAssets();
        try {
            bitmap = BitmapFactory.decodeStream(assetManager.open(file));
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Copies an asset into the app's private files directory under toFile, replacing any file of
     * that name. Returns true only after the full copy; any exception is logged and yields false,
     * and both streams are closed in finally.
     */
    private boolean copyAsset(AssetManager assetManager,
                              String fromAssetPath, String toFile) {
        InputStream in = null;
        OutputStream out = null;
        boolean bRet = false;
        try {
            in = assetManager.open(fromAssetPath);
            out = openFileOutput(toFile, MODE_PRIVATE);
            if (out != null) {
                copyFile(in, out);
                bRet = true;
            }
        } catch (Exception e) {
            AdobeLogger.log(Level.ERROR, TAG, "Error loading preset brush " + fromAssetPath);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bRet;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; closing both streams is left to the
     * caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Shuts the library manager down first, then empties the local client and resolver cache. Only
     * when disableCloud is true are the default library id and the cloud preferences cleared.
     */
    public static void onLogoutOrCloudChange(boolean disableCloud) {
        BrushApplication.setBrushLibraryManager(null);
        if (disableCloud) {
            BrushAppSettingsManager.setDefaultLibraryId(null);
        }

        if (BrushApplication.getLocalClient() != null)
            BrushApplication.getLocalClient().removeAll();
        if (BrushApplication.getResolverCache() != null)
            BrushApplication.getResolverCache().clear();

        if (disableCloud) {
            BrushAppSettingsManager.deleteCloudPreferences(BrushApplication.getInstance().getApplicationContext());
        }
    }
}
