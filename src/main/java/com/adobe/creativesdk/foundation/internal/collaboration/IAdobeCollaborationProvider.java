/*
 * Declares an empty marker type for collaboration providers, with no members.
 */
package com.adobe.creativesdk.foundation.internal.collaboration;

public interface IAdobeCollaborationProvider {
}
