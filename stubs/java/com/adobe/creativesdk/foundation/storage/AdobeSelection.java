// Stand-in for the maker's SDK class AdobeSelection: one item picked in the asset browser.
package com.adobe.creativesdk.foundation.storage;

public abstract class AdobeSelection {
}
