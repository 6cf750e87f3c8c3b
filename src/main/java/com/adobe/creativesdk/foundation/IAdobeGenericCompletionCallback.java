package com.adobe.creativesdk.foundation;

/**
 * This is a generic completion callback interface for async operations.
 *
 * */
public interface IAdobeGenericCompletionCallback<T> {
    /**
     * Called with the result once the async operation succeeds.
     */
    void onCompletion(T result);
}
