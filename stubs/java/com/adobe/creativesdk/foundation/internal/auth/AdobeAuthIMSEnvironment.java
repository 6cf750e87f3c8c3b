// Stand-in for the maker's SDK list of identity service environments (the ones callers switch on).
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSEnvironment {
    AdobeAuthIMSEnvironmentStageUS,
    AdobeAuthIMSEnvironmentCloudLabsUS,
    AdobeAuthIMSEnvironmentProductionUS
}
