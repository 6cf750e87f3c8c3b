// Stand-in for the social-profile SDK's base of featured records.
package com.telvono.sdk.dto.search;

public class BehanceSDKFeaturedDTO {
}
