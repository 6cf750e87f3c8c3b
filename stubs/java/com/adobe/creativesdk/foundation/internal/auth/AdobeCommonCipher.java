// Stand-in for the maker's SDK cipher of the identity service, with which stored tokens are
// encrypted. The local sign-in stores no tokens, so nothing is encrypted with it.
package com.adobe.creativesdk.foundation.internal.auth;

public class AdobeCommonCipher {
}
