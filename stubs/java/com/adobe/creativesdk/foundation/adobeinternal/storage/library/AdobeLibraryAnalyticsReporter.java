// Stand-in for the maker's SDK analytics of library actions: analytics can't be had here, so
// actions and errors only go to the log.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;

import org.json.JSONObject;

public final class AdobeLibraryAnalyticsReporter {

    private static final String TAG = AdobeLibraryAnalyticsReporter.class.getSimpleName();

    private AdobeLibraryAnalyticsReporter() {
    }

    public static void trackAction(String action, AdobeLibraryComposite library, AdobeLibraryElement element,
                                   AdobeLibraryRepresentation representation, JSONObject properties, AdobeLibraryException error) {
        AdobeLogger.log(Level.DEBUG, TAG, action + " library=" + (library != null ? library.getLibraryId() : null)
                + " element=" + (element != null ? element.getElementId() : null) + (error != null ? " error=" + error.getDescription() : ""));
    }

    public static void trackError(AdobeCSDKException error) {
        AdobeLogger.log(Level.WARN, TAG, "sync error: " + (error != null ? error.getDescription() : null));
    }
}
