// Stand-in for the maker's SDK cloud: one cloud of the account, with a GUID and a name, as the
// clouds setting (AdobeLocalServiceSettings.CLOUDS) describes it.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;

import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

public class AdobeCloud {

    private final String mGUID;
    private final String mName;
    private final boolean mPrivateCloud;
    private final Map<AdobeCloudServiceType, Object> mSessions = new EnumMap<>(AdobeCloudServiceType.class);

    public AdobeCloud(String guid, String name, boolean privateCloud) {
        mGUID = guid;
        mName = name;
        mPrivateCloud = privateCloud;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getName() {
        return mName;
    }

    public boolean isPrivateCloud() {
        return mPrivateCloud;
    }

    /** The clouds of the stand-in have no logo. */
    public URL getLogoURL() {
        return null;
    }

    public boolean isStrictlyEqual(AdobeCloud cloud) {
        return cloud != null && mGUID.equals(cloud.mGUID) && mName.equals(cloud.mName) && mPrivateCloud == cloud.mPrivateCloud;
    }

    public boolean equals(AdobeCloud cloud) {
        return cloud != null && mGUID.equals(cloud.mGUID);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdobeCloud && equals((AdobeCloud) other);
    }

    @Override
    public int hashCode() {
        return mGUID.hashCode();
    }

    /** The session of this cloud for a service; the storage session is made on first use. */
    public synchronized Object getSessionForService(AdobeCloudServiceType type) {
        if (type == AdobeCloudServiceType.AdobeCloudServiceTypeStorage && !mSessions.containsKey(type)) {
            mSessions.put(type, new AdobeStorageSession(mGUID));
        }
        return mSessions.get(type);
    }

    public synchronized void setSessionForService(AdobeCloudServiceType type, Object session) {
        mSessions.put(type, session);
    }
}
