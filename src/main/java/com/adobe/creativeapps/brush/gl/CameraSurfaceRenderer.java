/*
 * Draws camera frames, delivered through an external OES texture, into an ordinary 2D destination
 * texture by rendering a full screen quad into an offscreen framebuffer, and can read that texture
 * back into a Bitmap. initialize creates the external texture, the shader program and the vertex
 * buffers for a given output size. setupSurfaceTexture then builds the framebuffer around the
 * caller's destination texture and computes rotation, flip and crop texture coordinates. After
 * that drawFrame renders each frame and captureFrame copies it out. drawFrame, captureFrame and
 * destroy take one static lock, so they never overlap, even across instances.
 */
package com.adobe.creativeapps.brush.gl;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.adobe.creativeapps.brush.util.TextureRotationUtil;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CameraSurfaceRenderer {

    private static final String TAG = CameraSurfaceRenderer.class.getName();

    /**
     * Static, so it is shared by every instance of this renderer and serializes drawing, capture
     * and teardown across all of them.
     */
    private static final Lock mLock = new ReentrantLock();

    /**
     * CENTER_CROP fills the output and trims the image's overflowing edges through the texture
     * coordinates; CENTER_INSIDE shrinks the quad instead and keeps the whole image.
     */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    /**
     * Vertex shader for a full screen quad. It passes the texture
     * coordinates on to the fragment shader.
     */
    private static final String FULL_SCREEN_QUAD_VERTEX_SHADER =
            "attribute highp vec2 position;\n" +
            "attribute highp vec2 inputTextureCoordinate;\n" +
            " \n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = vec4(position, 1.0, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate;\n" +
            "}";

    /**
     * Fragment shader that writes the output color to the full
     * screen quad, sampling from an external texture.
     */
    private static final String FULL_SCREEN_QUAD_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * GL object names, -1 until created; destroy resets them to -1 so a second call deletes
     * nothing.
     */
    private int         mProgramID = -1;
    private int         mFramebuffer = -1;
    private int         mExtTexture = -1;
    /**
     * Output size is the viewport and readback size; image size is the camera frame size, used
     * only for the scaling ratios.
     */
    private int         mOutputWidth;
    private int         mOutputHeight;
    private int         mImageWidth;
    private int         mImageHeight;
    private int         mDestinationTextureID;

    /**
     * Clip space corners in triangle strip order: bottom-left, bottom-right, top-left, top-right;
     * adjustImageScaling reads this array and never writes it.
     */
    private final float[] QUAD = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f,  1.0f,
            1.0f,  1.0f
    };

    /**
     * Readback buffer of width * height * 4 bytes, one RGBA byte each per pixel, reused by every
     * captureFrame.
     */
    private ByteBuffer mBuffer;

    /**
     * These coordinates flip the top and bottom Y positions
     */
    private final float[] TEXTURE_FLIP_VERTICAL = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    /**
     * Shader locations looked up once in initFullscreenQuadProgram and reused when drawing and
     * rescaling.
     */
    private int mGLAttribPosition;
    private int mGLUniformTexture;
    private int mGLAttribTextureCoordinate;

    private FloatBuffer mGLQuadBuffer;
    private FloatBuffer mGLTextureBuffer;

    /**
     * Orientation inputs to adjustImageScaling, replaced by setRotation.
     */
    private TextureRotationUtil.Rotation mRotation = TextureRotationUtil.Rotation.NORMAL;
    private boolean mFlipHorizontal = false;
    private boolean mFlipVertical = false;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    /**
     * Must run with the GL context current and before setupSurfaceTexture, whose scaling step
     * writes into the vertex buffers created here; returns the new texture name that the fragment
     * shader samples as an external texture.
     */
    public int initialize(int width, int height) {

        mOutputWidth = width;
        mOutputHeight = height;

        // Set the current viewport
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);

        // Create the external texture that receives the frames
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mExtTexture = textures[0];

        // Initialize the fullscreen quad shader
        initFullscreenQuadProgram();

        // For example, a 1080 by 1920 output reserves 1080 * 1920 * 4 = 8,294,400 bytes.
        mBuffer = ByteBuffer.allocateDirect(width * height * 4);

        return mExtTexture;
    }

    /**
     * Unbinds the program first, then deletes only the objects that exist; the destination
     * texture, which was passed in by the caller, is left alone.
     */
    public void destroy() {
        mLock.lock();

        try {
            GLES20.glUseProgram(0);

            if (mProgramID != -1) {
                GLES20.glDeleteProgram(mProgramID);
                mProgramID = -1;
            }
            if (mExtTexture != -1) {
                int[] textures = { mExtTexture };
                GLES20.glDeleteTextures(1, textures, 0);
                mExtTexture = -1;
            }
            if (mFramebuffer != -1) {
                int[] fbos = { mFramebuffer };
                GLES20.glDeleteFramebuffers(1, fbos, 0);
                mFramebuffer = -1;
            }
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Binds the external texture to unit 0, points the sampler uniform at unit 0, and draws the
     * quad into the framebuffer with the destination texture attached.
     */
    public void drawFrame() {

        mLock.lock();

        try {
            // After destroy the texture name is -1, so binding is skipped.
            if (mExtTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mExtTexture);
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }

            // Bind the offscreen FBO so we can draw the image there.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);

            // Attach the destination texture
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mDestinationTextureID, 0);

            // Clear the color buffer
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Clears to transparent black, so areas the quad does not cover, such as the borders
            // CENTER_INSIDE leaves, stay empty.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Set the program state
            GLES20.glUseProgram(mProgramID);

            // Enable the attributes
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

            // Draw the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Disable the attributes
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            // Everything bound for this frame is released afterwards, leaving the destination
            // texture detached so it can be used as an ordinary texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, 0, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Reattaches the destination texture and reads the full output size with glReadPixels into the
     * shared buffer, then copies those bytes into a new ARGB_8888 bitmap of the same size.
     */
    public Bitmap captureFrame() {
        Bitmap result;

        mLock.lock();

        try {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);

            // Attach the destination texture
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mDestinationTextureID, 0);

            // Position is reset before the read and again before the copy, because
            // copyPixelsFromBuffer starts at the buffer's current position.
            mBuffer.position(0);

            // Copy the RGBA values into the buffer
            GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    mBuffer);

            // ARGB_8888 also uses 4 bytes per pixel, so the bitmap takes exactly the width *
            // height * 4 bytes read above.
            result = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);

            mBuffer.position(0);
            result.copyPixelsFromBuffer(mBuffer);

            // Release the offscreen framebuffer attachment
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, 0, 0);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        finally {
            mLock.unlock();
        }

        return result;
    }

    /**
     * This function creates an offscreen frame buffer object with the
     * destination texture as its color attachment.
     */
    public void setupSurfaceTexture(Camera.Size imageSize, int destTextureID, TextureRotationUtil.Rotation rotation, boolean flipHorizontal, boolean flipVertical) {

        // The image size must be stored before setRotation, because its scaling step divides by
        // these values.
        mImageWidth = imageSize.width;
        mImageHeight = imageSize.height;

        setRotation(rotation, flipHorizontal, flipVertical);

        // Create an offscreen frame buffer for rendering
        int[] fbos = new int[1];
        GLES20.glGenFramebuffers(1, fbos, 0);
        mFramebuffer = fbos[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);

        mDestinationTextureID = destTextureID;

        // Attach the destination texture
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mDestinationTextureID, 0);

        // If the FBO's status isn't complete, throw a runtime exception
        int mFrameBufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer aborts setup with an exception that carries the GL status
        // code.
        if (mFrameBufferStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + mFrameBufferStatus);
        }

        // Clear the color buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Disable depth testing for rendering the external texture
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Unbind the offscreen framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Can be called again later to change orientation; it rewrites both vertex buffers and the
     * attribute pointers, so the GL context must be current.
     */
    public void setRotation(TextureRotationUtil.Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        mRotation = rotation;

        adjustImageScaling();
    }

    /**
     * Compiles the shaders, looks up the locations and fills the vertex buffers with the plain
     * quad and vertically flipped texture coordinates; adjustImageScaling later overwrites both
     * buffers.
     */
    private void initFullscreenQuadProgram() {

        // Compile and link the shader program
        mProgramID = loadProgram(FULL_SCREEN_QUAD_VERTEX_SHADER,
                FULL_SCREEN_QUAD_FRAGMENT_SHADER);

        GLES20.glUseProgram(mProgramID);

        // Look up the attribute and uniform locations
        mGLAttribPosition = GLES20.glGetAttribLocation(mProgramID, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mProgramID, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgramID, "inputTextureCoordinate");

        // Vertex buffer for the quad
        mGLQuadBuffer = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLQuadBuffer.put(QUAD).position(0);

        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLQuadBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        // Texture coordinates, flipped vertically
        mGLTextureBuffer =
                ByteBuffer.allocateDirect(TEXTURE_FLIP_VERTICAL.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        mGLTextureBuffer.put(TEXTURE_FLIP_VERTICAL).position(0);

        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);

        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
    }

    /**
     * Scales the image by the larger of the two fit ratios so it covers the output; ratioWidth and
     * ratioHeight then say how far the scaled image overflows each side.
     */
    private void adjustImageScaling() {

        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;

        // For a 90 or 270 degree rotation the output width and height are swapped so they line up
        // with the unrotated camera image.
        if (mRotation == TextureRotationUtil.Rotation.ROTATION_270 || mRotation == TextureRotationUtil.Rotation.ROTATION_90) {
            outputWidth = mOutputHeight;
            outputHeight = mOutputWidth;
        }

        float ratio1 = outputWidth / mImageWidth;
        float ratio2 = outputHeight / mImageHeight;
        // Example with a 1000 by 1000 output, a 1280 by 720 image and no rotation: the ratios are
        // 0.781 and 1.389, the max is 1.389, the scaled image is 1778 by 1000, so ratioWidth is
        // 1.778 and ratioHeight is 1.0.
        float ratioMax = Math.max(ratio1, ratio2);

        int imageWidthNew = Math.round(mImageWidth * ratioMax);
        int imageHeightNew = Math.round(mImageHeight * ratioMax);

        float ratioWidth = imageWidthNew / outputWidth;
        float ratioHeight = imageHeightNew / outputHeight;

        float[] quad = QUAD;
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal, mFlipVertical);

        if (mScaleType == ScaleType.CENTER_CROP) {
            // Each side loses (1 - 1/ratio) / 2 of the texture; in the example distHorizontal = (1
            // - 0.5625) / 2 ≈ 0.219 and distVertical = 0, so x coordinates move in from 0 and 1 to
            // about 0.219 and 0.781.
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    getCoordinateAtDistance(textureCords[0], distHorizontal), getCoordinateAtDistance(textureCords[1], distVertical),
                    getCoordinateAtDistance(textureCords[2], distHorizontal), getCoordinateAtDistance(textureCords[3], distVertical),
                    getCoordinateAtDistance(textureCords[4], distHorizontal), getCoordinateAtDistance(textureCords[5], distVertical),
                    getCoordinateAtDistance(textureCords[6], distHorizontal), getCoordinateAtDistance(textureCords[7], distVertical),
            };
        } else {
            // Shrinks the quad instead of the texture, so the whole image is shown with empty
            // borders.
            quad = new float[]{
                    QUAD[0] / ratioHeight, QUAD[1] / ratioWidth,
                    QUAD[2] / ratioHeight, QUAD[3] / ratioWidth,
                    QUAD[4] / ratioHeight, QUAD[5] / ratioWidth,
                    QUAD[6] / ratioHeight, QUAD[7] / ratioWidth,
            };
        }

        // clear() resets position and limit before the new coordinates go in, and the attribute
        // pointers are set again so GL reads the updated buffers.
        mGLQuadBuffer.clear();
        mGLQuadBuffer.put(quad).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLQuadBuffer);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
    }

    /**
     * Expects a corner coordinate of 0 or 1: any nonzero value moves in to 1 - distance and 0
     * moves in to distance, so with distance 0.219 the corners become 0.781 and 0.219.
     */
    private float getCoordinateAtDistance(float coordinate, float distance) {
        return coordinate != 0.0f ? 1.0f - distance : distance;
    }

    /**
     * Returns the compiled shader name, or -1 after logging the compiler's info log when
     * compilation fails.
     */
    private int loadShader(String strSource, int iType) {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            AdobeLogger.log(Level.ERROR, TAG, "Load Shader Failed\", \"Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            return -1;
        }
        return iShader;
    }

    /**
     * Builds the program from both shader sources; if either fails to compile, no program is
     * created and -1 is returned. A link failure is logged and the program object is deleted.
     */
    private int loadProgram(String strVSource, String strFSource) {
        int uiProgram = -1;
        int vShader = loadShader(strVSource, GLES20.GL_VERTEX_SHADER);

        if (vShader == -1) {
            AdobeLogger.log(Level.ERROR, TAG, "Load Program, Vertex Shader Failed");
        }

        int fShader = loadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (fShader == -1) {
            AdobeLogger.log(Level.ERROR, TAG, "Load Program, Fragment Shader Failed");
        }

        if (vShader != -1 && fShader != -1) {
            uiProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(uiProgram, vShader);
            GLES20.glAttachShader(uiProgram, fShader);
            GLES20.glLinkProgram(uiProgram);
            int[] link = new int[1];
            GLES20.glGetProgramiv(uiProgram, GLES20.GL_LINK_STATUS, link, 0);
            if (link[0] <= 0) {
                AdobeLogger.log(Level.ERROR, TAG, "Load Program, Linking Failed");
                GLES20.glDeleteProgram(uiProgram);
            }
        }

        // Shaders are deleted once linking is done; a shader still attached to a program is only
        // flagged for deletion, and GL frees it together with the program.
        if (vShader != -1) {
            GLES20.glDeleteShader(vShader);
        }

        if (fShader != -1) {
            GLES20.glDeleteShader(fShader);
        }

        return uiProgram;
    }
}
