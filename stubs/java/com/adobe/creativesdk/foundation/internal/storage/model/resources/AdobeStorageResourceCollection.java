// Stand-in for the maker's SDK description of a collection (folder) of the cloud storage: its
// href, the path of the folder below the local cloud folder.
package com.adobe.creativesdk.foundation.internal.storage.model.resources;

public class AdobeStorageResourceCollection {
    public String href;
}
