// Stand-in for the maker's SDK data of one cell of an asset list: the asset's title, unique id and
// dates.
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import java.util.Date;

public class AdobeAssetsViewCellAssetData {
    public String title;
    public String guid;
    public Date creationDate;
    public Date modificationDate;
}
