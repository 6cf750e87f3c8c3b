package com.adobe.creativeapps.brush.gl;

import android.os.Message;

/**
 * Contains OpenGL related code and keeps it apart from UI code.
 *
 * The renderer exposes lifecycle methods and a handleMessage() method for processing messages.
 */
public interface IRenderer {

    /**
     * Initializes OpenGL state for a surface of the given size.
     *
     * @param width OpenGL surface width
     * @param height OpenGL surface height
     */
    void initialize(int width, int height);

    /**
     * Clear OpenGL surface using this method
     */
    void clear();

    /**
     * Render OpenGL surface using this method
     */
    void render();

    /**
     * Releases the renderer's resources.
     */
    void cleanup();

    /**
     * Processes a message.
     * @param msg Message with action to perform
     */
    void handleMessage(Message msg);
}
