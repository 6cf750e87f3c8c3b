// Stand-in for the maker's SDK callback of the storage model's quota request; the tree's model
// never calls it, so it has no methods.
package com.adobe.creativesdk.foundation.internal.storage;

public interface IAdobeStorageModelCallback {
}
