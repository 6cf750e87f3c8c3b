// Stand-in for the maker's SDK description of a cloud asset: its name (a composite's id), its
// href, the etag of its current version and how it is shared.
package com.adobe.creativesdk.foundation.internal.storage.model.resources;

public class AdobeStorageResource {

    public String name;
    public String href;
    public String etag;
    public AdobeCollaborationType collaboration;

    public AdobeStorageResource(String name, String href, String etag, AdobeCollaborationType collaboration) {
        this.name = name;
        this.href = href;
        this.etag = etag;
        this.collaboration = collaboration;
    }
}
