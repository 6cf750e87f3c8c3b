/*
 * Search callback: success receives the list of project DTOs, and failure receives a plain
 * Exception rather than the SDK exception type.
 */
package com.adobe.creativesdk.behance;

import com.telvono.sdk.IBehanceSDKSearchProjectListener;
import com.telvono.sdk.dto.search.BehanceSDKProjectDTO;

import java.util.List;

public interface IAdobeBehanceSearchProjectListener extends
        IBehanceSDKSearchProjectListener {

    @Override
    void onSearchProjectsSuccess(List<BehanceSDKProjectDTO> projectsList);

    @Override
    void onSearchProjectsFailure(Exception e);
}
