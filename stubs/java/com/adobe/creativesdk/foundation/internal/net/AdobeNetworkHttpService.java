// Stand-in for the maker's SDK HTTP service of one online service. No server can be had here, so
// the service contacts nothing: a data request ends with an offline error, and the connection
// state is only what reconnect and setSuspended make it.
package com.adobe.creativesdk.foundation.internal.net;

import android.os.Handler;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The client id and headers are dropped, and the token is only stored; a data request ignores
 * request and priority and fails offline, through the callback handler or at once without one.
 */
public class AdobeNetworkHttpService {

    private final String mBaseURL;
    private String mAccessToken;
    private boolean mConnected = true;
    private IAdobeNetworkHttpServiceDelegate mDelegate;

    public AdobeNetworkHttpService(String baseURL, String clientId, Map<String, String> headers) {
        mBaseURL = baseURL;
    }

    public URL baseURL() {
        try {
            return new URL(mBaseURL);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void setHttpServiceDelegate(IAdobeNetworkHttpServiceDelegate delegate) {
        mDelegate = delegate;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public boolean hasEncounteredTooManyAuthFailures() {
        return false;
    }

    public synchronized void setSuspended(boolean suspended) {
        mConnected = !suspended;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public void reconnect() {
        synchronized (this) {
            mConnected = true;
        }
        if (mDelegate != null) {
            mDelegate.HTTPServiceIsActive(this);
        }
    }

    public AdobeNetworkHttpTaskHandle getResponseForDataRequest(AdobeNetworkHttpRequest request, AdobeNetworkRequestPriority priority,
                                                                final IAdobeNetworkCompletionHandler handler, Handler callbackHandler) {
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                handler.onError(new AdobeNetworkException(AdobeNetworkException.AdobeNetworkErrorCode.AdobeNetworkErrorOffline));
            }
        };
        if (callbackHandler != null) {
            callbackHandler.post(fail);
        } else {
            fail.run();
        }
        return new AdobeNetworkHttpTaskHandle();
    }
}
