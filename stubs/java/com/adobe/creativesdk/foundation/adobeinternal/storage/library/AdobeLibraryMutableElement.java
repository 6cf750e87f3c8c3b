// Stand-in for the maker's SDK editable library element, made on a copy of an element's node.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXMutableManifestNode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

public class AdobeLibraryMutableElement extends AdobeLibraryElement {

    public AdobeLibraryMutableElement(AdobeDCXMutableManifestNode node) {
        super(node);
    }
}
