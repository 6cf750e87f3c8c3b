// Stand-in for the maker's SDK listener of a long-click menu item (the tree's
// AdobeLongClickMenuItem only holds it).
package com.adobe.creativesdk.foundation.internal.utils;

public interface IAdobeLongMenuItemClickListener {
}
