// Stand-in for the maker's SDK class AdobePhotoAsset: a photo of the cloud, here an image file of
// the local cloud folder.
package com.adobe.creativesdk.foundation.storage;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class AdobePhotoAsset extends AdobeAsset {

    public AdobePhotoAsset(File file) {
        super(file);
    }

    public byte[] readPhoto() throws IOException {
        return FileUtils.readFileToByteArray(getFile());
    }
}
