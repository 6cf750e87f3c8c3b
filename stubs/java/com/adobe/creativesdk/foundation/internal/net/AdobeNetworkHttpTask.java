// Stand-in for the maker's SDK HTTP task: the state a subclass reads the response body with.
// Nothing in the project starts a task, and this stand-in opens no connection itself.
package com.adobe.creativesdk.foundation.internal.net;

import java.net.HttpURLConnection;

public abstract class AdobeNetworkHttpTask {

    protected AdobeNetworkHttpRequest _request;
    protected AdobeNetworkHttpResponse _response;
    protected HttpURLConnection _urlConnection;
    protected AdobeNetworkHttpResponseHandler _completionHandler;
    protected AdobeNetworkHttpTaskHandle _requestHandler;
    protected int _progress;

    public void init(AdobeNetworkHttpRequest request, String accessToken, AdobeNetworkHttpResponseHandler completionHandler,
                     AdobeNetworkHttpTaskHandle requestHandler) {
        _request = request;
        _completionHandler = completionHandler;
        _requestHandler = requestHandler;
        _response = new AdobeNetworkHttpResponse();
    }

    protected abstract void captureInputStream();

    protected void onProgressUpdate(int progress) {
        _progress = progress;
    }
}
