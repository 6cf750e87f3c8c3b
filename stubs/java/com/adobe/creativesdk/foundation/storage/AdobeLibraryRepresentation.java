// Stand-in for the maker's SDK representation of a library element: one of its files (the
// primary one, an alternate or a rendition), stored as a component of the library composite.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;

public class AdobeLibraryRepresentation {

    private final AdobeDCXComponent mComponent;
    private final String mElementId;

    AdobeLibraryRepresentation(AdobeDCXComponent component, String elementId) {
        mComponent = component;
        mElementId = elementId;
    }

    public AdobeDCXComponent getComponent() {
        return mComponent;
    }

    /** Base64 MD5 of the file, recorded when it was added. */
    public String getMD5() {
        Object md5 = mComponent.get("md5");
        return md5 instanceof String ? (String) md5 : null;
    }

    String getElementId() {
        return mElementId;
    }
}
