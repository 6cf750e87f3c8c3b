// Stand-in for the maker's SDK collaboration error codes.
package com.adobe.creativesdk.foundation.internal.collaboration;

public enum AdobeCollaborationErrorCode {
    /** The collaboration store could not be read or written. */
    ADOBE_COLLABORATION_ERROR_NETWORK_FAILURE,
    /** The invitation or collaborator asked for is not there. */
    ADOBE_COLLABORATION_ERROR_NOT_FOUND,
    /** The request is refused (e.g. the owner removing themself, an invitation to oneself). */
    ADOBE_COLLABORATION_ERROR_BAD_REQUEST
}
