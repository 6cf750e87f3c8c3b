// Stand-in for the maker's SDK library made from a composite pulled from the cloud.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

public class AdobeLibraryCompositeInternal extends AdobeLibraryComposite {

    public AdobeLibraryCompositeInternal(AdobeDCXComposite composite) throws AdobeLibraryException {
        super(composite);
    }
}
