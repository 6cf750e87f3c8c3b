// Stand-in for the maker's SDK request priority.
package com.adobe.creativesdk.foundation.internal.net;

public enum AdobeNetworkRequestPriority {
    NORMAL
}
