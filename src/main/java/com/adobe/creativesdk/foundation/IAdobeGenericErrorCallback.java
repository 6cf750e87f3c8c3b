/*
 * Callback that receives an error value of type ET from an asynchronous operation.
 */
package com.adobe.creativesdk.foundation;

public interface IAdobeGenericErrorCallback<ET> {
    void onError(ET error);
}
