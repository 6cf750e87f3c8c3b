// Stand-in for the maker's SDK interface through which the app hands over its client credentials.
package com.adobe.creativesdk.foundation.auth;

public interface IAdobeAuthClientCredentials {

    String getClientID();

    String getClientSecret();
}
