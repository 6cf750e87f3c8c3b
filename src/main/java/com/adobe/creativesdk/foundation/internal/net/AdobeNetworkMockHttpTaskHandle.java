/*
 * Cancelling only sets the inherited cancelled flag, under the handle's lock.
 */
package com.adobe.creativesdk.foundation.internal.net;

public class AdobeNetworkMockHttpTaskHandle extends AdobeNetworkHttpTaskHandle {
    @Override
    public synchronized void cancel() {
        _isCancelled = true;
    }
}
