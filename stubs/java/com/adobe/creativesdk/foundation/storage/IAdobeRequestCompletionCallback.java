// Stand-in for the maker's SDK interface IAdobeRequestCompletionCallback: a request that completed.
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeRequestCompletionCallback {
    void onCompletion();
}
