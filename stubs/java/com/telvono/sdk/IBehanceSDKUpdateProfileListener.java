// Stand-in for the social-profile SDK's listener of a profile update.
package com.telvono.sdk;

import java.util.List;

public interface IBehanceSDKUpdateProfileListener {

    void onProfileUpdateSuccess();

    void onProfileUpdateFailure(List<Exception> failureCause);
}
