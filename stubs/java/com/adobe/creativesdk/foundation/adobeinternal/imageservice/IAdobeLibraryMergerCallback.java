// Stand-in for the maker's SDK callback told which elements a merge or a pull adds, changes and
// removes.
package com.adobe.creativesdk.foundation.adobeinternal.imageservice;

public interface IAdobeLibraryMergerCallback {
    boolean onElementAdded(String elementId);

    boolean onElementModified(String elementId);

    boolean onElementDeleted(String elementId);
}
