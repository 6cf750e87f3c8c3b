package com.adobe.creativeapps.brush;

import java.util.ArrayList;
import java.util.List;

/**
 * The application as the tests run it. The host makes a new application object for every test, and
 * BrushApplication.finalize() releases the app's statics; kept here, an earlier test's application is
 * never finalized in the middle of a later test, as a device's one application object never is.
 */
public class KeptBrushApplication extends BrushApplication {

    private static final List<BrushApplication> sCreated = new ArrayList<>();

    public KeptBrushApplication() {
        sCreated.add(this);
    }
}
