// Stand-in for the maker's SDK delegate told about a service's authentication and connection.
package com.adobe.creativesdk.foundation.internal.net;

public interface IAdobeNetworkHttpServiceDelegate {
    boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service);

    void HTTPServiceDidDisconnect(AdobeNetworkHttpService service);

    /** Only some delegates want to hear that the service works again. */
    default void HTTPServiceIsActive(AdobeNetworkHttpService service) {
    }
}
