// Stand-in for the maker's SDK kinds of cloud service.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

public enum AdobeCloudServiceType {
    AdobeCloudServiceTypeStorage
}
