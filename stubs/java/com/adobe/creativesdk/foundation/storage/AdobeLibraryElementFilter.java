// Stand-in for the maker's SDK filter of library elements: by element type and by the content
// types of an element's representations (any of them, or all of them).
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AdobeLibraryElementFilter {

    private String mType;
    private ArrayList<String> mContentTypes;
    private boolean mMatchAny;

    public void setType(String type) {
        mType = type;
    }

    public void setContentTypes(ArrayList<String> contentTypes) {
        mContentTypes = contentTypes;
    }

    public void setMatchAny(boolean matchAny) {
        mMatchAny = matchAny;
    }

    boolean matches(AdobeLibraryElement element, ArrayList<AdobeDCXComponent> representations) {
        if (mType != null && !mType.equals(element.getType())) {
            return false;
        }
        if (mContentTypes == null || mContentTypes.isEmpty()) {
            return true;
        }
        Set<String> types = new HashSet<>();
        for (AdobeDCXComponent representation : representations) {
            types.add(representation.getType());
        }
        for (String contentType : mContentTypes) {
            if (types.contains(contentType) == mMatchAny) {
                return mMatchAny;
            }
        }
        return !mMatchAny;
    }
}
