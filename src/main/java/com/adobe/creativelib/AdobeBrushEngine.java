/*
 * Loads the AdobeBrushEngine native library, then runs its native initialization step.
 */
package com.adobe.creativelib;

public class AdobeBrushEngine {
    
    static public void load() { 
        System.loadLibrary("AdobeBrushEngine"); 
        nativeInit(); 
    };
    
    private static native int nativeInit();
};
