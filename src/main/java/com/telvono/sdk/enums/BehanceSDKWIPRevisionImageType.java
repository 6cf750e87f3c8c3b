/*
 * Four image variants for a revision, declared with no fields or methods. Only their names and
 * declaration order are defined here.
 */
package com.telvono.sdk.enums;

public enum BehanceSDKWIPRevisionImageType {

  THUMBNAIL_SM, THUMBNAIL, NORMAL_RESOLUTION, HIGH_DEFINITION;
}
