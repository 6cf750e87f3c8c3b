// Stand-in for the maker's SDK callback of a request with progress, result, cancel and error.
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeGenericRequestCallback<T, ET> {
    void onCancellation();

    void onProgress(double progress);

    void onCompletion(T result);

    void onError(ET error);
}
