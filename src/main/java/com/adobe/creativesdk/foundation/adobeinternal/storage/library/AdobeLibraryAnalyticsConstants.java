/*
 * Holds string constants for library analytics. There are two top-level event type names and short
 * camel-case codes for each library, element and representation action. There are also property
 * keys that all sit under one shared profile-attribute prefix. There are no methods or state, and
 * every value is a compile-time constant that other code reads directly.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

/**
 * Analytics Logging Constants - to be shared internally
 */


public class AdobeLibraryAnalyticsConstants {

    // Adobe Event Types
    public static final String AdobeAnalyticsEventLibraryAction = "Library Action";
    /**
     * Unlike the camel-case action codes below, this and the line above are human-readable event
     * type labels.
     */
    public static final String AdobeAnalyticsEventError = "General Error";

    /**
     * Action codes are lower camel case, verb first, as in createLibrary or useElement; libraries
     * get create and delete codes but no update code.
     */
    public static final String AdobeAnalyticsEventLibraryCollision = "collisionLibrary";

    public static final String AdobeAnalyticsEventLibraryCreate = "createLibrary";
    public static final String AdobeAnalyticsEventLibraryDelete = "deleteLibrary";

    public static final String AdobeAnalyticsEventLibraryElementCreate = "createElement";
    public static final String AdobeAnalyticsEventLibraryElementUse = "useElement";

    public static final String AdobeAnalyticsEventLibraryElementUpdate = "updateElement";
    public static final String AdobeAnalyticsEventLibraryElementDelete = "deleteElement";

    public static final String AdobeAnalyticsEventLibraryRepresentationCreate = "createRepresentation";
    public static final String AdobeAnalyticsEventLibraryRepresentationUpdate = "updateRepresentation";
    public static final String AdobeAnalyticsEventLibraryRepresentationDelete = "deleteRepresentation";

    /**
     * Every property key from here through the representation type key starts with the prefix
     * declared near the end of this class, then a dot, then the attribute name.
     */
    public static final String AdobeAnalyticsPropertiesProjectCentralOffline = "adb.user.profile.attributes.pcOffline";

    public static final String AdobeAnalyticsPropertiesLibraryAction = "adb.user.profile.attributes.LibraryAction";
    public static final String AdobeAnalyticsPropertiesLibraryActionDesc = "adb.user.profile.attributes.LibraryActionDescription";
    public static final String AdobeAnalyticsPropertiesLibraryID = "adb.user.profile.attributes.libraryID";
    public static final String AdobeAnalyticsPropertiesLibraryShared = "adb.user.profile.attributes.libraryShared";
    public static final String AdobeAnalyticsPropertiesLibraryElementCount = "adb.user.profile.attributes.libraryElementCount";

    public static final String AdobeAnalyticsPropertiesElementType = "adb.user.profile.attributes.elementType";
    public static final String AdobeAnalyticsPropertiesElementID = "adb.user.profile.attributes.elementID";
    public static final String AdobeAnalyticsPropertiesRepresentationType = "adb.user.profile.attributes.representationType";

    /**
     * Holds the prefix without its trailing dot, so joining it to an attribute name needs the
     * separator added.
     */
    public static final String AdobeAnalyticsProfileAttributesPrefix = "adb.user.profile.attributes";

    public static final String AdobeAnalyticsSDKUtilizedProjectCentral = "Project Central";
}
