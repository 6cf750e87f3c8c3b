// Stand-in for the social-profile SDK's user record (owner of a work in progress).
package com.telvono.sdk.dto.search;

public class BehanceSDKUserDTO {
}
