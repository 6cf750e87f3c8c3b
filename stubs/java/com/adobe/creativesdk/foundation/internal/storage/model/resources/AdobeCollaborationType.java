// Stand-in for the maker's SDK kinds of sharing of a cloud asset.
package com.adobe.creativesdk.foundation.internal.storage.model.resources;

public enum AdobeCollaborationType {
    ADOBE_COLLABORATION_TYPE_PRIVATE,
    ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER
}
