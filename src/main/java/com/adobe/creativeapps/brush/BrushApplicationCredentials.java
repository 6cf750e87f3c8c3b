/*
 * Holds one client ID and two client secrets, one for stage and one for production, as constants
 * that the sign-in setup reads through static getters.
 */
package com.adobe.creativeapps.brush;

/**
 * Returns the properties required for Adobe Sign In SDK.
 */
public class BrushApplicationCredentials {

    private static final String CSDK_CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * No code here chooses between the stage and prod secret; each caller picks the getter it
     * needs.
     */
    private static final String CSDK_CLIENT_SECRET_STAGE = "YOUR_STAGE_CLIENT_SECRET";
    private static final String CSDK_CLIENT_SECRET_PROD = "YOUR_PROD_CLIENT_SECRET";

    public static String getClientID() {
        return CSDK_CLIENT_ID;
    }

    public static String getClientSecretStage() {
        return CSDK_CLIENT_SECRET_STAGE;
    }

    public static String getClientSecretProd() {
        return CSDK_CLIENT_SECRET_PROD;
    }
}
