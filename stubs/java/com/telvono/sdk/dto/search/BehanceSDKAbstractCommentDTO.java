// Stand-in for the social-profile SDK's base of comment records.
package com.telvono.sdk.dto.search;

public abstract class BehanceSDKAbstractCommentDTO {
}
