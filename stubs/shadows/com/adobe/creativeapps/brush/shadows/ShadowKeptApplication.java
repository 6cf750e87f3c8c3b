// Stands in for the one application object of a device's process. The host makes a new application
// for every test and drops the last one, whose BrushApplication.finalize() then releases the app's
// statics in the middle of a later test; here every application object is kept alive.
package com.adobe.creativeapps.brush.shadows;

import android.app.Application;
import android.content.Context;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@Implements(Application.class)
public class ShadowKeptApplication extends ShadowApplication {

    private static final List<Application> sKept = new ArrayList<>();

    @RealObject
    private Application mApplication;

    @Override
    public void callAttach(Context context) {
        super.callAttach(context);
        sKept.add(mApplication);
    }
}
