// Stand-in for the maker's SDK library edits: rename a library, delete an element. The change is
// committed locally and marks the library modified, so the next sync pushes it.
package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXManifestNode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdobeDesignLibraryUtilsInternal {

    private AdobeDesignLibraryUtilsInternal() {
    }

    public static void renameLibrary(String name, AdobeLibraryComposite library) {
        library.lock();
        try {
            AdobeDCXCompositeBranch current = library.getDcxComposite().getCurrent();
            JSONObject root = current.getRootNode().getDictionary();
            root.put("name", name);
            root.put(AdobeLibraryMerger.RENAMED, true);
            touch(library, current);
        } catch (JSONException | AdobeDCXException e) {
            // the name stays as it was
        } finally {
            library.unlock();
        }
    }

    public static boolean deleteElement(String elementId, AdobeLibraryComposite library) {
        library.lock();
        try {
            AdobeDCXCompositeBranch current = library.getDcxComposite().getCurrent();
            for (AdobeDCXManifestNode node : current.getChildren(AdobeLibraryComposite.getElementsNodeOfCompositeBranch(current))) {
                if (node.getNodeId().equals(elementId)) {
                    current.removeChild(node);
                    touch(library, current);
                    return true;
                }
            }
            return false;
        } catch (JSONException | AdobeDCXException | AdobeLibraryException e) {
            return false;
        } finally {
            library.unlock();
        }
    }

    static void touch(AdobeLibraryComposite library, AdobeDCXCompositeBranch current) throws JSONException, AdobeDCXException {
        current.getRootNode().getDictionary().put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey, System.currentTimeMillis());
        current.markModified();
        library.getDcxComposite().commitChanges();
    }
}
