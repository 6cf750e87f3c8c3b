// Stands in for the native brush engine: its library load and start-up. Being shadowed makes the
// class instrumented, so its System.loadLibrary call does nothing.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.AdobeBrushEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdobeBrushEngine.class, isInAndroidSdk = false)
public class ShadowAdobeBrushEngine {
    @Implementation
    protected static int nativeInit() {
        return 0;
    }
}
