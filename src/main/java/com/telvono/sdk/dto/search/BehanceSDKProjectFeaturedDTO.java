/*
 * A featured record for a project. It adds a featured date, stored as a long, and the project URL
 * to the state inherited from BehanceSDKFeaturedDTO.
 */
package com.telvono.sdk.dto.search;

public class BehanceSDKProjectFeaturedDTO extends BehanceSDKFeaturedDTO{
    private long featuredDate;
    private String projectUrl;

    public long getFeaturedDate() {
        return featuredDate;
    }

    public void setFeaturedDate(long featuredDate) {
        this.featuredDate = featuredDate;
    }

    public String getProjectUrl() {
		return projectUrl;
	}

	public void setProjectUrl(String projectUrl) {
		this.projectUrl = projectUrl;
	}
}
