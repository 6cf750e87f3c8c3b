// Stand-in for the social-profile SDK's project record, named by a search listener only.
package com.telvono.sdk.dto.search;

public class BehanceSDKProjectDTO {
}
