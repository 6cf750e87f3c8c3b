// Stand-in for the social-profile SDK's kinds of project module.
package com.telvono.sdk.enums;

public enum BehanceSDKProjectModuleType {
    IMAGE
}
