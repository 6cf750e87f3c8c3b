// Stand-in for the social-profile SDK's listener of a project search.
package com.telvono.sdk;

import com.telvono.sdk.dto.search.BehanceSDKProjectDTO;

import java.util.List;

public interface IBehanceSDKSearchProjectListener {

    void onSearchProjectsSuccess(List<BehanceSDKProjectDTO> projectsList);

    void onSearchProjectsFailure(Exception e);
}
