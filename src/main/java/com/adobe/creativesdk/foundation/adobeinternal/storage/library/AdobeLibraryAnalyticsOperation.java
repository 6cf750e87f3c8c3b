/*
 * Bundles an analytics event name with the library, element and representation it concerns,
 * keeping them in package-private fields that same-package code reads directly.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryRepresentation;

/**
 * Class used to maintain library references used in creating an Analytic entry
 */
public class AdobeLibraryAnalyticsOperation {

    /**
     * Leaves all four fields null, and only same-package code can call it.
     */
    AdobeLibraryAnalyticsOperation() {

    }

    /**
     * Stores the given references as they are, and none is checked for null.
     */
    public AdobeLibraryAnalyticsOperation(String eventName, AdobeLibraryComposite library, AdobeLibraryElement element, AdobeLibraryRepresentation representation) throws AdobeLibraryException {
        _eventName = eventName;
        _library = library;
        _element =  element;
        _representation = representation;
    }

    String _eventName;
    AdobeLibraryComposite _library;
    AdobeLibraryElement _element;
    AdobeLibraryRepresentation _representation;
}
