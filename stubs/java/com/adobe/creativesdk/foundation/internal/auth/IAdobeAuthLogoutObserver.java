// Stand-in for the maker's SDK observer of sign-outs.
package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;

public interface IAdobeAuthLogoutObserver {

    void onSuccess();

    void onError(AdobeAuthException error);
}
