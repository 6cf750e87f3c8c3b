/*
 * Holds the settings of one brush and converts them to and from the brush engine's Parameters map.
 * The constructor fills in defaults. setParameters reads a map and chooses the brush type and
 * target from its "mode" string, then reads only the fields that belong to that type.
 * getParameters writes a fresh map back, putting neutral values under keys the current type does
 * not use. The texture is either a Bitmap, turned into an ImageRef lazily inside
 * setParametersTexture when a needs-update flag is set, or a GL shared texture. release(), also
 * reached from finalize, frees the ImageRef and the mask color.
 */
package com.adobe.creativeapps.brush.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativelib.brushengine.ColorRGBA8;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/**
 * Instances own mTextureImage and mMaskColor and free them in release(), so a replaced texture
 * image is released before the new one is stored.
 */
public class Brush {
    private static final String TAG = Brush.class.getName();

    /**
     * Keys and string values of the Parameters map shared by setParameters and getParameters. The
     * PARAM_MODE_* values pick the brush type, the PARAM_WRAPMODE_* values pick the repeat type,
     * and PARAMSPLIT_* are the split values written for image brushes.
     */
    public static final String PARAM_AI_PRESSURE_WIDTH = "aipressurewidth";
    public static final String PARAM_ANTIALIAS = "antialiase";
    public static final String PARAM_BINARIZE = "binarize";
    public static final String PARAM_COLOR = "color";
    public static final String PARAM_COLOR_MONOCHROME = "monochrome";
    public static final String PARAM_FADE = "fade";
    public static final String PARAM_GUID = "guid";
    public static final String PARAM_MAIN_TEXTURE = "maintexture";
    public static final String PARAM_MAIN_TEXTURE_SHARED = "maintextureshared";
    public static final String PARAM_MIN_WIDTH = "minwidth";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_MODE_ENDED = "ended";
    public static final String PARAM_MODE_RIBBON = "ribbon";
    public static final String PARAM_MODE_SPLAT = "splat";
    public static final String PARAM_MODE_VECTOR = "vector";
    public static final String PARAM_NOISE = "noise";
    public static final String PARAM_OPACITY = "opacity";
    public static final String PARAM_PRESSURE_OPACITY = "pressureopacity";
    public static final String PARAM_PRESSURE_WIDTH = "pressurewidth";
    public static final String PARAM_PS_SCATTER_PRESSURE_FLOW = "pspressureopacity";
    public static final String PARAM_PS_SCATTER_PRESSURE_SIZE = "pspressurewidth";
    public static final String PARAM_RANDOM_OPACITY = "randopacity";
    public static final String PARAM_RANDOM_POSITION = "randposition";
    public static final String PARAM_RANDOM_POSITION_XY = "randpositionxy";
    public static final String PARAM_RANDOM_ROTATION = "randrotation";
    public static final String PARAM_RANDOM_SIZE = "randsize";
    public static final String PARAM_ROTATE = "rotate";
    public static final String PARAM_ROTATE_INITIAL = "rotateinitial";
    public static final String PARAM_SPACING = "spacing";
    public static final String PARAM_SPLIT = "split";
    public static final String PARAM_SVGPATH = "svgpath";
    public static final String PARAM_TAPER = "taper";
    public static final String PARAM_TARGET_APPLICATION = "targetapplication";
    public static final String PARAM_TARGET_APPLICATION_SKETCH = "com.adobe.sketch";
    public static final String PARAM_UEND = "uend";
    public static final String PARAM_USTART = "ustart";
    public static final String PARAM_VELOCITY_OPACITY = "velocityopacity";
    public static final String PARAM_VELOCITY_WIDTH = "velocitywidth";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_WRAPMODE = "wrapmode";
    public static final String PARAM_WRAPMODE_MIRROR = "mirror";
    public static final String PARAM_WRAPMODE_REPEAT = "repeat";
    public static final String PARAM_WRAPMODE_STRETCH = "stretch";
    public static final String PARAMSOURCE_ASPECT = "sourceaspect";
    public static final String PARAMSPLIT_NONE = "none";
    public static final String PARAMSPLIT_HARD = "hard";
    /**
     * Read once at construction; the diameter is stored divided by it and multiplied back on
     * output, e.g. width 64 with scaling 2 is stored as 32 and written again as 64.
     */
    private float mScreenScaling;
    private BrushRotateType mBrushRotateType;
    /**
     * The crop is kept as a top/left origin plus a height/width, so the bottom and right edges are
     * derived values rather than stored ones.
     */
    private float mTopCropPoint;
    private float mLeftCropPoint;
    private float mCropWidth;
    private float mCropHeight;
    private float mOpacity;
    private float mVelocityWidth;
    private float mVelocityOpacity;
    private float mRibbonPressureFlow;
    private float mPressureWidth;
    private float mVectorPressure;
    private boolean mFadeBrush;
    private boolean mTaperBrush;
    private float mBrushNoise;
    /**
     * Read and written under the "antialiase" key; only image brushes take it from the map, and
     * the other types get 1.
     */
    private float mBrushVignette;
    private float mBrushVersion;
    private float mBrushRandomFlow;
    private float mBrushRandomSize;
    private float mBrushRandomJitter;
    private boolean mBrushRandomJitterBothAxes;
    private boolean mScatterPressureSize;
    private boolean mScatterPressureFlow;
    /**
     * Set by setActiveTexture and cleared by setActiveTextureToGLShared; setParametersTexture
     * converts it into mTextureImage when mTextureImageNeedsUpdate is true.
     */
    private Bitmap mTextureBitmap;
    private int mTextureW;
    private int mTextureH;
    /**
     * Source dimensions used only for the aspect ratio written under PARAMSOURCE_ASPECT, kept
     * apart from mTextureW/mTextureH, which hold the size of the current bitmap or GL texture.
     */
    private int mOverriddenTextureW;
    private int mOverriddenTextureH;
    private ImageRef mTextureImage;
    /**
     * When true, setParametersTexture points the engine at the shared texture key instead of
     * passing mTextureImage.
     */
    private boolean mTextureIsGLShared;
    private boolean mTextureImageNeedsUpdate;
    private float mBrushDiameter;
    private float mBrushSpacing;
    private SplitMode mSplitMode;
    private BrushTargetType mBrushTargetType;
    private BrushType mBrushType;
    private BrushRepeatType mBrushRepeatType;
    private BrushColorType mBrushColorType;
    private String mGUID;
    /**
     * Held as a percentage of a full turn while the map holds degrees, e.g. 90 degrees read from
     * the map is stored as 25.
     */
    private float mBrushRandomRotation;
    /**
     * Written to the map only for Photoshop brushes; other types always get a minimum width of 1.
     */
    private float mScatterMinimumWidthPercentage;
    private String mBrushSVG;
    private float mActiveBinarize; //Binarize threshold for vector brush edge

    /**
     * Both edges are percentages in 0..100, exchanged with the map under the "ustart" and "uend"
     * keys.
     */
    private float mLeftEdgePercentage;
    private float mRightEdgePercentage;
    //Color brush as mask
    private ColorRGBA8 mMaskColor;
    private float mContrast;
    //Interaction points for brush interaction
    private float[] mInteractionPoints;
    private int mNumInteractionPoints;
    //Camera matrix for camera aware brush
    private float[] mCamera;


    /**
     * Defaults for a new brush: an RGB image brush aimed at Sketch, with no texture and no GUID.
     * mBrushRandomJitter is left at its field default of 0, and mScreenScaling is captured here
     * and never refreshed.
     */
    public Brush() {
        mScreenScaling = BrushApplication.getScreenScaling();
        mSplitMode = SplitMode.kSplitModeNone;
        setBrushTargetType(BrushTargetType.kBrushTargetSketch);
        setBrushType(BrushType.kBrushImage);
        setBrushRepeatType(BrushRepeatType.kBrushRepeatWeighted);
        setBrushColorType(BrushColorType.kBrushColorRGB);
        setBrushRotateType(BrushRotateType.kBrushRotateFollow);
        setBrushDiameter(50.f);
        setOpacity(100.f);
        setVelocityOpacity(0.0f);
        setVelocityWidth(0.0f);
        setRibbonPressureFlow(0.0f);
        setVectorPressure(100.f);
        setPressureWidth(20.0f);
        setLeftEdgePercentage(15.f);
        setRightEdgePercentage(85.f);
        setFadeBrush(false);
        setTaperBrush(false);
        setBrushNoise(0.f);
        setBrushVignette(1.f);
        setBrushVersion(1.f);
        setScatterMinimumWidthPercentage(0.f);
        setBrushRandomSize(0.f);
        setBrushRandomRotation(0.f);
        setBrushRandomJitterBothAxes(true);
        setBrushRandomFlow(0.f);
        setScatterPressureSize(false);
        setScatterPressureFlow(false);
        mActiveBinarize = 50.f;

    }

    /**
     * Overwrites the brush from a map. Fields outside the branch for the chosen type keep their
     * earlier values; for example, an image brush leaves the random rotation and scatter settings
     * as they were.
     */
    public void setParameters(Parameters parameters) {
        mGUID = (String) parameters.get(PARAM_GUID);
        // Divides by the screen scaling so the stored diameter is independent of the device;
        // getParameters multiplies it back.
        mBrushDiameter = parameters.readNumberF(PARAM_WIDTH, 64.f) / mScreenScaling;
        mBrushSpacing = parameters.readNumberF(PARAM_SPACING, 100.f);
        mBrushColorType = parameters.readBool(PARAM_COLOR_MONOCHROME, false) ? BrushColorType.kBrushColorBW : BrushColorType.kBrushColorRGB;
        // Only "stretch" and "repeat" are recognized, with "repeat" meaning the weighted type; any
        // other value, or a missing key, gives mirror.
        if (parameters.readIsString(PARAM_WRAPMODE, PARAM_WRAPMODE_STRETCH) != false) {
            mBrushRepeatType = BrushRepeatType.kBrushRepeatStretch;
        } else if (parameters.readIsString(PARAM_WRAPMODE, PARAM_WRAPMODE_REPEAT) != false) {
            mBrushRepeatType = BrushRepeatType.kBrushRepeatWeighted;
        } else {
            mBrushRepeatType = BrushRepeatType.kBrushRepeatMirror;
        }
        mFadeBrush = parameters.readBool(PARAM_FADE, false);
        mTaperBrush = parameters.readBool(PARAM_TAPER, false);
        // Read as an unsigned 32-bit number with a default of 100 and stored as a float.
        mOpacity = parameters.readNumberU32(PARAM_OPACITY, 100);
        mVelocityOpacity = parameters.readNumberF(PARAM_VELOCITY_OPACITY, 0.f);
        mVelocityWidth = parameters.readNumberF(PARAM_VELOCITY_WIDTH, 0.f);
        mRibbonPressureFlow = parameters.readNumberF(PARAM_PRESSURE_OPACITY, 0.f);
        mPressureWidth = parameters.readNumberF(PARAM_PRESSURE_WIDTH, 0.f);
        mBrushVersion = parameters.readNumberF(PARAM_VERSION, 1.f); //Default to version 1
        mVectorPressure = parameters.readNumberF(PARAM_AI_PRESSURE_WIDTH, 100.f);

        // Illustrator is the fallback type. If the mode matches none of the four strings, the
        // error is logged and the target type keeps its earlier value; the assert only fires when
        // Java assertions are enabled.
        mBrushType = BrushType.kBrushIllustrator;
        // Both the legacy "ribbon" mode and "ended" load as an image brush aimed at Sketch;
        // getParameters writes either one back as "ended".
        if (parameters.readIsString(PARAM_MODE, PARAM_MODE_RIBBON) != false) {
            mBrushType = BrushType.kBrushImage;               // old ribbon is now treated as image brush
            mBrushTargetType = BrushTargetType.kBrushTargetSketch;
        } else if (parameters.readIsString(PARAM_MODE, PARAM_MODE_ENDED) != false) {
            mBrushType = BrushType.kBrushImage;
            mBrushTargetType = BrushTargetType.kBrushTargetSketch;
        } else if (parameters.readIsString(PARAM_MODE, PARAM_MODE_SPLAT) != false) {
            mBrushType = BrushType.kBrushPhotoshop;
            // A splat brush targets Sketch only when "targetapplication" names the Sketch id; any
            // other value, or none, targets Photoshop.
            if (parameters.readIsString(PARAM_TARGET_APPLICATION, PARAM_TARGET_APPLICATION_SKETCH) != false) {
                mBrushTargetType = BrushTargetType.kBrushTargetSketch;
            } else {
                mBrushTargetType = BrushTargetType.kBrushTargetPhotoshop;
            }
        } else if (parameters.readIsString(PARAM_MODE, PARAM_MODE_VECTOR) != false) {
            mBrushType = BrushType.kBrushIllustrator;
            mBrushTargetType = BrushTargetType.kBrushTargetIllustrator;
        } else {
            AdobeLogger.log(Level.ERROR, TAG, "Invalid brush mode");
            assert (false);
        }

        // Photoshop brushes ignore noise and antialias from the map and reset them to neutral
        // values, so a later save writes 0 and 1 for them anyway.
        if (mBrushType == BrushType.kBrushPhotoshop) {
            mBrushNoise = 0.f;
            mBrushVignette = 1.f;

            mBrushRotateType = BrushRotateType.kBrushRotateNone;
            if (parameters.readBool(PARAM_ROTATE, false) != false) {
                mBrushRotateType = BrushRotateType.kBrushRotateFollow;
            }
            // Checked after the rotate flag, so when both flags are true, initial direction wins
            // over follow.
            if (parameters.readBool(PARAM_ROTATE_INITIAL, false) != false) {
                mBrushRotateType = BrushRotateType.kBrushRotateInitialDirection;
            }

            // Degrees to percent of a turn: 180 becomes 180 * 100 / 360 = 50; getParameters
            // reverses this.
            mBrushRandomRotation = parameters.readNumberF(PARAM_RANDOM_ROTATION, 0.f) * 100.f / 360.f;
            mBrushRandomFlow = parameters.readNumberF(PARAM_RANDOM_OPACITY, 0.f);
            mBrushRandomSize = parameters.readNumberF(PARAM_RANDOM_SIZE, 0.f);
            mBrushRandomJitter = parameters.readNumberF(PARAM_RANDOM_POSITION, 0.f);
            mBrushRandomJitterBothAxes = parameters.readBool(PARAM_RANDOM_POSITION_XY, false);
            mScatterPressureSize = parameters.readBool(PARAM_PS_SCATTER_PRESSURE_SIZE, false);
            mScatterPressureFlow = parameters.readBool(PARAM_PS_SCATTER_PRESSURE_FLOW, false);

            mSplitMode = SplitMode.kSplitModeNone;
        } else if (mBrushType == BrushType.kBrushImage) {
            mBrushRotateType = BrushRotateType.kBrushRotateNone;

            mBrushNoise = parameters.readNumberF(PARAM_NOISE, 0.f);
            mBrushVignette = parameters.readNumberF(PARAM_ANTIALIAS, 1.f);

            mSplitMode = SplitMode.fromInt(parameters.readSplitMode(PARAM_SPLIT));
        } else if (mBrushType == BrushType.kBrushIllustrator) {
            mSplitMode = SplitMode.kSplitModeNone;
            // The fallback here is 1, while the constructor starts mActiveBinarize at 50, so a
            // vector map without the key lowers the threshold.
            mActiveBinarize = parameters.readNumberF(PARAM_BINARIZE, 1.f);
        }

        // The map defaults of 25 and 75 differ from the constructor's 15 and 85. These values are
        // clamped here by hand rather than through the setters.
        mLeftEdgePercentage = parameters.readNumberF(PARAM_USTART, 0.25f * 100.f);
        mRightEdgePercentage = parameters.readNumberF(PARAM_UEND, 0.75f * 100.f);
        // The right edge is clamped to 0..100 first, so the left-edge check compares against the
        // final right value.
        if (mRightEdgePercentage < 0.f) {
            mRightEdgePercentage = 0.f;
        } else if (mRightEdgePercentage > 1.f * 100.f) {
            mRightEdgePercentage = 1.f * 100.f;
        }
        if (mLeftEdgePercentage < 0.f) {
            mLeftEdgePercentage = 0.f;
        } else if (mLeftEdgePercentage > mRightEdgePercentage) {
            mLeftEdgePercentage = mRightEdgePercentage - 5.f;
        }

        // Stored for every type, though getParameters writes it back only for Photoshop brushes.
        mScatterMinimumWidthPercentage = parameters.readNumberF(PARAM_MIN_WIDTH, 0.f);

        mBrushSVG = parameters.readString(PARAM_SVGPATH);
    }

    /**
     * Uses the scaling captured at construction, so the width written matches what setParameters
     * divided by.
     */
    public Parameters getParameters() {
        return getParameters(mScreenScaling);
    }

    /**
     * Builds a new map each call. It first runs setParametersTexture, which may rebuild
     * mTextureImage, so calling this has side effects on the texture state.
     */
    public Parameters getParameters(float screenScaling) {
        Parameters parameters = new Parameters();
        setParametersTexture(parameters);
        parameters.put(PARAM_WIDTH, getBrushDiameter() * screenScaling);
        // Default minimum width, overwritten further down only for Photoshop brushes.
        parameters.put(PARAM_MIN_WIDTH, 1.f);
        // The obsolete ribbon type is written as "ended" with the same wrap mode as an image
        // brush; Photoshop writes no wrap mode, and Illustrator always writes stretch.
        switch (getBrushType()) {
            case kBrushRibbonOBSOLETE:
            case kBrushImage:
                parameters.put(PARAM_MODE, PARAM_MODE_ENDED);
                switch (getBrushRepeatType()) {
                    case kBrushRepeatStretch:
                        parameters.put(PARAM_WRAPMODE, PARAM_WRAPMODE_STRETCH);
                        break;
                    case kBrushRepeatMirror:
                        parameters.put(PARAM_WRAPMODE, PARAM_WRAPMODE_MIRROR);
                        break;
                    case kBrushRepeatWeighted:
                        parameters.put(PARAM_WRAPMODE, PARAM_WRAPMODE_REPEAT);
                        break;
                }
                break;
            case kBrushPhotoshop:
                parameters.put(PARAM_MODE, PARAM_MODE_SPLAT);
                break;
            case kBrushIllustrator:
                parameters.put(PARAM_MODE, PARAM_MODE_VECTOR);
                parameters.put(PARAM_WRAPMODE, PARAM_WRAPMODE_STRETCH);
                break;
        }
        parameters.put(PARAM_SPACING, getBrushSpacing());
        // The rotate type is split into two booleans; kBrushRotateNone and kBrushRotateRandom both
        // write false for each.
        parameters.put(PARAM_ROTATE, (getBrushRotateType() == BrushRotateType.kBrushRotateFollow));
        // Percent back to degrees: a stored 25 is written as 90.
        parameters.put(PARAM_RANDOM_ROTATION, getBrushRandomRotation() * 360.f / 100.f);
        parameters.put(PARAM_ROTATE_INITIAL, (getBrushRotateType() == BrushRotateType.kBrushRotateInitialDirection));
        parameters.put(PARAM_RANDOM_OPACITY, getBrushRandomFlow());
        parameters.put(PARAM_RANDOM_POSITION, getBrushRandomJitter());
        parameters.put(PARAM_RANDOM_SIZE, getBrushRandomSize());
        parameters.put(PARAM_RANDOM_POSITION_XY, isBrushRandomJitterBothAxes());
        // Monochrome brushes get a fixed color value; others clear the color key so the engine's
        // color applies.
        if (isMono()) {
            parameters.put(PARAM_COLOR_MONOCHROME, true);
            parameters.put(PARAM_COLOR, 0xFF000000);
        } else {
            parameters.put(PARAM_COLOR_MONOCHROME, false);
            parameters.setNull(PARAM_COLOR);
        }
        // Only image brushes write their own opacity, pressure, velocity, fade, taper, split,
        // noise and antialias values; every other type gets fixed neutral values, and split is
        // left unwritten.
        if (getBrushType() == BrushType.kBrushImage) {
            parameters.put(PARAM_OPACITY, getOpacity());
            parameters.put(PARAM_PRESSURE_OPACITY, getRibbonPressureFlow());
            parameters.put(PARAM_PRESSURE_WIDTH, getPressureWidth());
            parameters.put(PARAM_FADE, isFadeBrush());
            parameters.put(PARAM_TAPER, isTaperBrush());
            parameters.put(PARAM_SPLIT, (getSplitMode() == SplitMode.kSplitModeHard) ? PARAMSPLIT_HARD : PARAMSPLIT_NONE);
            parameters.put(PARAM_VELOCITY_OPACITY, getVelocityOpacity());
            parameters.put(PARAM_VELOCITY_WIDTH, getVelocityWidth());
            parameters.put(PARAM_NOISE, getBrushNoise());
            parameters.put(PARAM_ANTIALIAS, getBrushVignette());
        } else {
            parameters.put(PARAM_OPACITY, 100.f);
            parameters.put(PARAM_PRESSURE_OPACITY, 0.f);
            parameters.put(PARAM_PRESSURE_WIDTH, 0.f);
            parameters.put(PARAM_FADE, false);
            parameters.put(PARAM_TAPER, false);
            parameters.put(PARAM_VELOCITY_OPACITY, 0.f);
            parameters.put(PARAM_VELOCITY_WIDTH, 0.f);
            parameters.put(PARAM_NOISE, 0.f);
            parameters.put(PARAM_ANTIALIAS, 1.f);
        }
        // The vector pressure key is meaningful only to Illustrator brushes and is nulled for the
        // rest so an older value in the engine does not carry over.
        if (getBrushType() == BrushType.kBrushIllustrator) {
            parameters.put(PARAM_AI_PRESSURE_WIDTH, getVectorPressure());
        } else {
            parameters.setNull(PARAM_AI_PRESSURE_WIDTH);
        }
        parameters.put(PARAM_USTART, getLeftEdgePercentage());
        parameters.put(PARAM_UEND, getRightEdgePercentage());

        // Scatter settings are written only for Photoshop brushes, which is also the only case
        // where the stored minimum width replaces the default of 1.
        if (getBrushType() == BrushType.kBrushPhotoshop) {
            parameters.put(PARAM_MIN_WIDTH, getScatterMinimumWidthPercentage());
            parameters.put(PARAM_PS_SCATTER_PRESSURE_SIZE, isScatterPressureSize());
            parameters.put(PARAM_PS_SCATTER_PRESSURE_FLOW, isScatterPressureFlow());
        } else {
            parameters.setNull(PARAM_PS_SCATTER_PRESSURE_SIZE);
            parameters.setNull(PARAM_PS_SCATTER_PRESSURE_FLOW);
        }
        // Overwrites the aspect that setParametersTexture already put, so this value is the one
        // the map ends with. It is height over width, e.g. a 200-wide, 100-high source gives 0.5,
        // and 0 when either size is 0.
        if ((mOverriddenTextureH != 0) && (mOverriddenTextureW != 0)) {
            parameters.put(PARAMSOURCE_ASPECT, (float) mOverriddenTextureH / (float) mOverriddenTextureW);
        } else {
            parameters.put(PARAMSOURCE_ASPECT, 0.f);
        }
        parameters.put(PARAM_VERSION, getBrushVersion());
        // The SVG path key is left unset when there is none, rather than nulled like the other
        // optional keys.
        if (getSVGPath() != null) {
            parameters.put(PARAM_SVGPATH, getSVGPath());
        }
        parameters.put(PARAM_BINARIZE, getActiveBinarize());

        return parameters;
    }

    /**
     * Photoshop and Illustrator brushes count as monochrome whatever their color type; only image
     * and ribbon brushes follow the RGB/BW setting.
     */
    public boolean isMono() {
        return (getBrushColorType() == BrushColorType.kBrushColorBW) || (getBrushType() == BrushType.kBrushPhotoshop) || (getBrushType() == BrushType.kBrushIllustrator);
    }

    public BrushTargetType getBrushTargetType() {
        return mBrushTargetType;
    }

    public void setBrushTargetType(BrushTargetType brushTargetType) {
        mBrushTargetType = brushTargetType;
    }

    public BrushType getBrushType() {
        return mBrushType;
    }

    public void setBrushType(BrushType brushType) {
        mBrushType = brushType;
    }

    public BrushRepeatType getBrushRepeatType() {
        return mBrushRepeatType;
    }

    public void setBrushRepeatType(BrushRepeatType brushRepeatType) {
        mBrushRepeatType = brushRepeatType;
    }

    public BrushColorType getBrushColorType() {
        return mBrushColorType;
    }

    public void setBrushColorType(BrushColorType brushColorType) {
        mBrushColorType = brushColorType;
    }

    public BrushRotateType getBrushRotateType() {
        return mBrushRotateType;
    }

    public void setBrushRotateType(BrushRotateType brushRotateType) {
        mBrushRotateType = brushRotateType;
    }

    public void setTopCropPoint(float value) {
        this.mTopCropPoint = value;
    }

    public float getTopCropPoint() {
        return this.mTopCropPoint;
    }


    /**
     * Stores a height relative to the current top, so setTopCropPoint must be called first: top 10
     * then bottom 110 gives a height of 100. Changing the top afterwards moves the bottom by the
     * same amount.
     */
    public void setBottomCropPoint(float value) {
        this.mCropHeight = value - mTopCropPoint;
    }

    public float getBottomCropPoint() {
        return this.mTopCropPoint + this.mCropHeight;
    }

    public void setLeftCropPoint(float value) {
        this.mLeftCropPoint = value;
    }

    /**
     * Returns a rectangle as wide as the screen with the crop's short side scaled to match. With a
     * screen width of 1080, a 200x100 crop gives 1080 * 100 / 200 = 540, and a 100x200 crop also
     * gives 540. If both crop sizes are 0, the else branch computes 0 * Infinity = NaN, which the
     * int cast turns into 0.
     */
    public RectF getResultSize() {
        float croph = this.mCropHeight;
        float cropw = this.mCropWidth;
        Point screenSize = BrushUtil.getScreenSize(BrushApplication.getInstance().getApplicationContext());
        int screenW = screenSize.x;
        int screenH = screenSize.y;

        int h;
        if (cropw > croph) {
            float scale = screenW / cropw;
            h = (int) (croph * scale);
        } else {
            float scale = screenW / croph;
            h = (int) (cropw * scale);
        }
        return new RectF(0, 0, screenW, h);
    }

    public float getLeftCropPoint() {
        return this.mLeftCropPoint;
    }


    /**
     * Like setBottomCropPoint, it stores a width relative to the current left point, so
     * setLeftCropPoint must come first.
     */
    public void setRightCropPoint(float value) {
        this.mCropWidth = value - mLeftCropPoint;
    }

    public float getRightCropPoint() {
        return this.mLeftCropPoint + this.mCropWidth;
    }

    /**
     * Clamps into 0..100, so -5 becomes 0 and 120 becomes 100; it does not check the value against
     * the right edge.
     */
    public void setLeftEdgePercentage(final float tp) {
        mLeftEdgePercentage = Math.min(100.f, Math.max(0.f, tp));
    }

    public float getLeftEdgePercentage() {
        return mLeftEdgePercentage;
    }

    /**
     * Clamps into 0..100 on its own, without moving the left edge to keep it below this one.
     */
    public void setRightEdgePercentage(final float tp) {
        mRightEdgePercentage = Math.min(100.f, Math.max(0.f, tp));
    }

    public float getRightEdgePercentage() {
        return mRightEdgePercentage;
    }

    public void setScatterMinimumWidthPercentage(final float tp) {
        mScatterMinimumWidthPercentage = tp;
    }

    public float getScatterMinimumWidthPercentage() {
        return mScatterMinimumWidthPercentage;
    }

    public void setOpacity(final float o) {
        mOpacity = o;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setVelocityWidth(final float vw) {
        mVelocityWidth = vw;
    }

    public float getVelocityWidth() {
        return mVelocityWidth;
    }

    public void setVelocityOpacity(final float vo) {
        mVelocityOpacity = vo;
    }

    public float getVelocityOpacity() {
        return mVelocityOpacity;
    }

    public void setPressureWidth(final float pw) {
        mPressureWidth = pw;
    }

    public float getPressureWidth() {
        return mPressureWidth;
    }

    public void setRibbonPressureFlow(final float pf) {
        mRibbonPressureFlow = pf;
    }

    public float getRibbonPressureFlow() {
        return mRibbonPressureFlow;
    }

    public void setVectorPressure(final float p) {
        mVectorPressure = p;
    }

    public float getVectorPressure() {
        return mVectorPressure;
    }

    public void setBrushNoise(final float n) {
        mBrushNoise = n;
    }

    public float getBrushNoise() {
        return mBrushNoise;
    }

    public void setBrushVignette(final float a) {
        mBrushVignette = a;
    }

    public float getBrushVignette() {
        return mBrushVignette;
    }

    public float getBrushVersion() {
        return mBrushVersion;
    }

    public void setBrushVersion(final float mBrushVersion) {
        this.mBrushVersion = mBrushVersion;
    }

    public float getBrushRandomFlow() {
        return mBrushRandomFlow;
    }

    public void setBrushRandomFlow(final float mBrushRandomFlow) {
        this.mBrushRandomFlow = mBrushRandomFlow;
    }

    public float getBrushRandomSize() {
        return mBrushRandomSize;
    }

    public void setBrushRandomSize(final float mBrushRandomSize) {
        this.mBrushRandomSize = mBrushRandomSize;
    }

    public float getBrushRandomJitter() {
        return mBrushRandomJitter;
    }

    public void setBrushRandomJitter(final float mBrushRandomJitter) {
        this.mBrushRandomJitter = mBrushRandomJitter;
    }

    public float getBrushRandomRotation() {
        return mBrushRandomRotation;
    }

    public void setBrushRandomRotation(float randomRotation) {
        this.mBrushRandomRotation = randomRotation;
    }

    public boolean isBrushRandomJitterBothAxes() {
        return mBrushRandomJitterBothAxes;
    }

    public void setBrushRandomJitterBothAxes(final boolean mBrushRandomJitterBothAxes) {
        this.mBrushRandomJitterBothAxes = mBrushRandomJitterBothAxes;
    }

    public boolean isScatterPressureSize() {
        return mScatterPressureSize;
    }

    public void setScatterPressureSize(final boolean mScatterPressureSize) {
        this.mScatterPressureSize = mScatterPressureSize;
    }

    public boolean isScatterPressureFlow() {
        return mScatterPressureFlow;
    }

    public void setScatterPressureFlow(final boolean mScatterPressureFlow) {
        this.mScatterPressureFlow = mScatterPressureFlow;
    }


    public int getTextureW() {
        return mTextureW;
    }

    public void setTextureW(final int mTextureW) {
        this.mTextureW = mTextureW;
    }

    public int getTextureH() {
        return mTextureH;
    }

    public void setTextureH(int mTextureH) {
        this.mTextureH = mTextureH;
    }

    public int getOverriddenTextureW() {
        return mOverriddenTextureW;
    }

    public void setOverriddenTextureW(final int textureSourceW) {
        this.mOverriddenTextureW = textureSourceW;
    }

    public int getOverriddenTextureH() {
        return mOverriddenTextureH;
    }

    public void setOverriddenTextureH(int textureSourceH) {
        this.mOverriddenTextureH = textureSourceH;
    }

    public ImageRef getTextureImage() {
        return mTextureImage;
    }

    /**
     * Releases the image held before, then takes over the new one, which release() will later
     * free. The source size is derived from the image layout, e.g. pitch 400 with 4 channels gives
     * width 100, and size 40000 over pitch 400 gives height 100. A null argument leaves the
     * overridden sizes unchanged. Both flags are cleared so setParametersTexture passes this image
     * as it is instead of rebuilding it from a bitmap.
     */
    public void setTextureImage(ImageRef mTextureImage) {
        if (this.mTextureImage != null) {
            this.mTextureImage.release();
        }
        this.mTextureImage = mTextureImage;
        if (mTextureImage != null) {
            mOverriddenTextureW = mTextureImage.getPitch() / mTextureImage.getChannels();
            mOverriddenTextureH = mTextureImage.getSize() / mTextureImage.getPitch();
        }
        setTextureImageNeedsUpdate(false);
        setTextureIsGLShared(false);
    }

    public boolean isTextureIsGLShared() {
        return mTextureIsGLShared;
    }

    public void setTextureIsGLShared(final boolean mTextureIsGLShared) {
        this.mTextureIsGLShared = mTextureIsGLShared;
    }

    public boolean isTextureImageNeedsUpdate() {
        return mTextureImageNeedsUpdate;
    }

    public void setTextureImageNeedsUpdate(final boolean mTextureImageNeedsUpdate) {
        this.mTextureImageNeedsUpdate = mTextureImageNeedsUpdate;
    }

    public float getBrushDiameter() {
        return mBrushDiameter;
    }

    public void setBrushDiameter(float mBrushDiameter) {
        this.mBrushDiameter = mBrushDiameter;
    }

    public float getBrushSpacing() {
        return mBrushSpacing;
    }

    public void setBrushSpacing(final float mBrushSpacing) {
        this.mBrushSpacing = mBrushSpacing;
    }

    public boolean isFadeBrush() {
        return mFadeBrush;
    }

    public void setFadeBrush(final boolean mFadeBrush) {
        this.mFadeBrush = mFadeBrush;
    }

    public boolean isTaperBrush() {
        return mTaperBrush;
    }

    public void setTaperBrush(boolean mTaperBrush) {
        this.mTaperBrush = mTaperBrush;
    }

    public SplitMode getSplitMode() {
        return mSplitMode;
    }

    public void setSplitMode(final SplitMode splitMode) {
        this.mSplitMode = splitMode;
    }

    /**
     * The mask color becomes owned by the brush and is released in release().
     */
    public void setMaskColor(final ColorRGBA8 color) {
        this.mMaskColor = color;
    }

    public ColorRGBA8 getMaskColor() {
        return this.mMaskColor;
    }

    public void setContrast(float contrast) {
        this.mContrast = contrast;
    }

    public float getContrast() {
        return this.mContrast;
    }


    public void setInteractionPoints(float[] interactionPoints) {
        mInteractionPoints = interactionPoints;
    }

    public float[] getInteractionPoints() {
        return mInteractionPoints;
    }

    public void setCamera(float[] camera) {
        mCamera = camera;
    }

    public float[] getCamera() {
        return mCamera;
    }

    public void setActiveBinarize(float threshold) {
        mActiveBinarize = threshold;
    }

    public float getActiveBinarize() {
        return mActiveBinarize;
    }


    public String getGUID() {
        return mGUID;
    }

    public void setGUID(String guid) {
        this.mGUID = guid;
    }

    public String getSVGPath() {
        return mBrushSVG;
    }

    public void setSVGPath(String SVGPath) {
        this.mBrushSVG = SVGPath;
    }


    /**
     * Marks the texture for rebuild, so the bitmap is converted into an ImageRef only on the next
     * setParametersTexture. A null bitmap zeroes the sizes, and the next rebuild then drops
     * mTextureImage. origw and origh feed only the aspect ratio.
     */
    public void setActiveTexture(Bitmap tex, int origw, int origh) {
        mTextureBitmap = tex;
        mTextureIsGLShared = false;
        mTextureImageNeedsUpdate = true;
        if (mTextureBitmap != null) {
            mTextureW = mTextureBitmap.getWidth();
            mTextureH = mTextureBitmap.getHeight();
        } else {
            mTextureH = mTextureW = 0;
        }

        mOverriddenTextureW = origw;
        mOverriddenTextureH = origh;
    }

    /**
     * Drops the bitmap and switches to the shared GL texture of size w by h. The needs-update flag
     * makes the next setParametersTexture clear mTextureImage, because there is no bitmap left to
     * convert.
     */
    public void setActiveTextureToGLShared(int w, int h, int origw, int origh) {
        mTextureW = w;
        mTextureH = h;
        mTextureBitmap = null;
        mTextureIsGLShared = true;
        mTextureImageNeedsUpdate = true;

        mOverriddenTextureW = origw;
        mOverriddenTextureH = origh;
    }

    /**
     * Rebuilds mTextureImage from the bitmap only when flagged, releasing the old image first, and
     * then clears the flag so repeated calls reuse the same image. It then fills exactly one of
     * the two texture keys and nulls the other.
     */
    public void setParametersTexture(Parameters parameters) {
        if (mTextureImageNeedsUpdate) {
            if (mTextureBitmap != null) {
                if (this.mTextureImage != null) {
                    this.mTextureImage.release();
                }
                this.mTextureImage = new ImageRef();
                this.mTextureImage.initFromMemory32(mTextureBitmap);
            } else {
                this.mTextureImage = null;
            }
            mTextureImageNeedsUpdate = false;
        }
        if (mTextureIsGLShared) {
            parameters.setNull(PARAM_MAIN_TEXTURE);
            parameters.setSharedTexture(PARAM_MAIN_TEXTURE_SHARED);

            // In the shared branch the aspect is divided without a zero check; getParameters
            // overwrites this key afterwards anyway.
            parameters.put(PARAMSOURCE_ASPECT, (float) (mOverriddenTextureH) / (float) (mOverriddenTextureW));
        } else {
            parameters.setNull(PARAM_MAIN_TEXTURE_SHARED);
            if (this.mTextureImage != null) {
                parameters.put(PARAM_MAIN_TEXTURE, this.mTextureImage);
            }

            // With no source width the aspect is written as 0 rather than dividing by zero.
            if (mOverriddenTextureW != 0) {
                parameters.put(PARAMSOURCE_ASPECT, (float) (mOverriddenTextureH) / (float) (mOverriddenTextureW));
            } else {
                parameters.put(PARAMSOURCE_ASPECT, 0.f);
            }
        }
    }

    /**
     * Each resource is set to null after it is released, so a second call, for example from
     * finalize after an explicit call, does nothing.
     */
    public void release() {
        if (mTextureImage != null) {
            mTextureImage.release();
            mTextureImage = null;
        }
        if (mMaskColor != null) {
            mMaskColor.release();
            mMaskColor = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Chosen by setParameters from the mode: ribbon and ended give Sketch, splat gives Sketch or
     * Photoshop depending on the target application, and vector gives Illustrator.
     */
    public enum BrushTargetType {
        kBrushTargetSketch,
        kBrushTargetPhotoshop,
        kBrushTargetIllustrator
    }

    public enum BrushType {
        kBrushRibbonOBSOLETE,   // no more ribbons, use images instead
        kBrushImage,
        kBrushPhotoshop,
        kBrushIllustrator
    }

    /**
     * Maps to wrap-mode strings: mirror is "mirror", weighted is "repeat", and stretch is
     * "stretch".
     */
    public enum BrushRepeatType {
        kBrushRepeatMirror,
        kBrushRepeatWeighted,
        kBrushRepeatStretch
    }

    public enum BrushColorType {
        kBrushColorRGB,
        kBrushColorBW
    }

    /**
     * setParameters only ever yields None or Follow for image brushes and None, Follow or
     * InitialDirection for Photoshop brushes; kBrushRotateRandom is never produced by it.
     */
    public enum BrushRotateType {
        kBrushRotateNone,
        kBrushRotateFollow,
        kBrushRotateInitialDirection,
        kBrushRotateRandom
    }

    /**
     * The declaration order matches the engine's integer split values 0 to 3 decoded by fromInt.
     */
    public enum SplitMode {
        kSplitModeNone,
        kSplitModeUnused,
        kSplitModeHard,
        kSplitModeMiter;

        /**
         * Maps 0 to 3 onto the constants in declaration order, e.g. 2 gives kSplitModeHard; any
         * other integer, negative or too large, falls back to kSplitModeNone instead of throwing.
         */
        public static SplitMode fromInt(int i) {
            SplitMode mode;
            switch (i) {
                case 0: {
                    mode = SplitMode.kSplitModeNone;
                    break;
                }
                case 1: {
                    mode = SplitMode.kSplitModeUnused;
                    break;
                }
                case 2: {
                    mode = SplitMode.kSplitModeHard;
                    break;
                }
                case 3: {
                    mode = SplitMode.kSplitModeMiter;
                    break;
                }
                default: {
                    mode = SplitMode.kSplitModeNone;
                }
            }
            return mode;
        }
    }
}
