/*
 * Defines three public string keys, each whose value equals its own field name, so every user of a
 * constant gets identical key text.
 */
package com.adobe.creativesdk.foundation.internal.entitlement;

public class AdobeEntitlementSessionNotificationKeys {
    public static final String AdobeEntitlementSessionAccessToken = "AdobeEntitlementSessionAccessToken";
    public static final String AdobeEntitlementSessionEndPoint = "AdobeEntitlementSessionEndPoint";
    public static final String AdobeEntitlementSessionUserProfileData = "AdobeEntitlementSessionUserProfileData";
}
