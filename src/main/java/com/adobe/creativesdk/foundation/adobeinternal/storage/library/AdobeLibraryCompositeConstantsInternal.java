package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

/**
 * contains constants internal to the library sdk
 */
public class AdobeLibraryCompositeConstantsInternal {

    // What version of the manifest does this sdk support
    public static final int AdobeLibraryManifestVersion = 1;

    //The group we will upload our libraries to
    public static final String AdobeLibraryDCXGroupName = "adobe-libraries";

    //The type of the dcx manifest
    public static final String AdobeLibraryCompositeTypeValue = "application/vnd.adobe.library+dcx";

    //What is the namespace for library
    public static final String AdobeLibraryNamespace = "library";
    /**
     * These keys use "library" and "#" as a namespace prefix, so category becomes
     * "library#category"; renaming the namespace changes every key in manifests that have already
     * been written.
     */
    public static final String AdobeLibraryCompositeCategoryKey = AdobeLibraryNamespace + "#category";
    public static final String AdobeLibraryCompositeVersionKey = AdobeLibraryNamespace + "#version";
    public static final String AdobeLibraryCompositeCreatedKey = AdobeLibraryNamespace + "#created";
    public static final String AdobeLibraryCompositeModifiedKey = AdobeLibraryNamespace + "#modified";

    //The keys in the manifest used to represent the representations
    public static final String AdobeLibraryCompositeCategoriesNodeName = "categories";
    public static final String AdobeLibraryCompositeElementsNodeName = "elements";
    public static final String AdobeLibraryCompositeRepresentationFullSizeKey = AdobeLibraryNamespace + "#isfullSize";
    /**
     * Width and height have no namespace prefix, unlike the other representation keys, so they
     * must be read and written without "library#".
     */
    public static final String AdobeLibraryCompositeRepresentationWidthKey = "width";
    public static final String AdobeLibraryCompositeRepresentationHeightKey = "height";
    public static final String AdobeLibraryCompositeRepresentationRelationshipKey = AdobeLibraryNamespace + "#rel";

    //extension for files in library dcx
    public static final String AdobeLibraryRenditionFileExtension = "png";

    //content type for files in library dcx
    public static final String AdobeLibraryRenditionContentType = "image/png";
}
