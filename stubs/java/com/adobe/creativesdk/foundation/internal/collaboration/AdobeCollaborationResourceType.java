// Stand-in for the maker's SDK kind of a shared resource.
package com.adobe.creativesdk.foundation.internal.collaboration;

public enum AdobeCollaborationResourceType {
    ADOBE_COLLABORATION_RESOURCE_TYPE_CC_FOLDER
}
