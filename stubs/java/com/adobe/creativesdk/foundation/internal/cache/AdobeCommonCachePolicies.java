// Stand-in for the maker's SDK cache eviction policies.
package com.adobe.creativesdk.foundation.internal.cache;

public enum AdobeCommonCachePolicies {
    AdobeCommonCacheEvictionLRU
}
