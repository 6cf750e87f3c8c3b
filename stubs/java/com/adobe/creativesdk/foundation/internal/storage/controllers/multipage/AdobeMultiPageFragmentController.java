// Stand-in for the maker's SDK controller of the one-up viewer of a multi-page asset, which
// switches between the grid of its pages and the pager showing one page; the viewer implements it.
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

public interface AdobeMultiPageFragmentController {
    void displayGridView();

    void displayViewPager(int position);
}
