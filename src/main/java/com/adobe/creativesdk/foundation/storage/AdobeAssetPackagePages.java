package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

import java.util.ArrayList;

/**
 * The AdobeAssetPackagePages data model class.
 *
 * This class encapsulates all the asset package which has all pages as asset files.
 */
public class AdobeAssetPackagePages extends  AdobeAssetPackage {

    /**
     * Stays null until setPages is called, so getPages can return null.
     */
    ArrayList<AdobeAssetFile> pages;

    public AdobeAssetPackagePages(AdobeStorageResourceCollection representation, AdobeStorageResourceCollection parentFolder) {
        super(representation, parentFolder);
    }

    public AdobeAssetPackagePages() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // Rejects any object that is not this subtype, then falls back to the parent's comparison,
        // so a plain package never equals a pages package.
        if (!(obj instanceof AdobeAssetPackagePages))
            return false;
        else
            return super.equals(obj);
    }

    /**
     * Gets the page assets of this package
     *
     * @return an array of pages assets of this package
     *
     */
    public ArrayList<AdobeAssetFile> getPages() {
        return pages;
    }

    /**
     * Takes a raw list, so its elements are not checked as asset files when stored here.
     */
    void setPages(ArrayList pages) {
        this.pages = pages;
    }
}
