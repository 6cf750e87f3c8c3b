package com.adobe.creativeapps.brush.util;

/**
 * Texture coordinates for a full-screen quad drawn as a triangle strip (bottom left, bottom right,
 * top left, top right), turned by the camera's rotation and optionally mirrored.
 */
public class TextureRotationUtil {

    public enum Rotation { NORMAL, ROTATION_90, ROTATION_180, ROTATION_270 }

    /**
     * The unrotated coordinates flip the image vertically, because camera frames have their origin
     * at the top left and GL textures at the bottom left.
     */
    private static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private TextureRotationUtil() {
    }

    /**
     * Each step of 90 degrees moves every corner's coordinate to the next corner clockwise.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TEXTURE_NO_ROTATION.clone();
        for (int step = 0; step < rotation.ordinal(); step++) {
            coords = rotate90(coords);
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }

    // (u, v) -> (v, 1 - u) turns the sampled image by 90 degrees clockwise on screen.
    private static float[] rotate90(float[] coords) {
        float[] turned = new float[coords.length];
        for (int i = 0; i < coords.length; i += 2) {
            turned[i] = coords[i + 1];
            turned[i + 1] = 1.0f - coords[i];
        }
        return turned;
    }
}
