// Stand-in for the maker's SDK handle of a running request: it can be cancelled, and the
// request it stands for checks the flag.
package com.adobe.creativesdk.foundation.internal.net;

public class AdobeNetworkHttpTaskHandle {

    protected volatile boolean _isCancelled;

    public synchronized void cancel() {
        _isCancelled = true;
    }

    public boolean isCancelled() {
        return _isCancelled;
    }
}
