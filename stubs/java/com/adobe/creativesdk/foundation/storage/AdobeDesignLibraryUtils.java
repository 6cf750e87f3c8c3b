// Stand-in for the maker's SDK helpers that add elements to a design library. A brush element
// holds the brush archive (primary), the .abr and .svg files (alternates) and a PNG thumbnail
// (rendition); the files are copied into the library, which is queued for the next push.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXCompositeBranch;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXMutableManifestNode;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeConstantsInternal;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryUtils;

import org.json.JSONException;

import java.io.File;
import java.util.UUID;

public final class AdobeDesignLibraryUtils {

    private static final String BRUSH_ELEMENT_TYPE = "application/vnd.adobe.element.brush+dcx";

    private AdobeDesignLibraryUtils() {
    }

    public static AdobeLibraryElement addBrush(File archive, String name, String archiveType, File abr, File svg, File thumbnail,
                                               AdobeLibraryComposite library) throws AdobeLibraryException {
        String elementId = UUID.randomUUID().toString();
        library.lock();
        try {
            AdobeDCXCompositeBranch current = library.getDcxComposite().getCurrent();
            long now = System.currentTimeMillis();
            AdobeDCXMutableManifestNode node = new AdobeDCXMutableManifestNode(elementId, name, BRUSH_ELEMENT_TYPE);
            node.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeCreatedKey, now);
            node.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey, now);
            current.addChild(node, AdobeLibraryComposite.getElementsNodeOfCompositeBranch(current));
            addFile(current, node, archive, archiveType, "primary");
            addFile(current, node, abr, "application/octet-stream", "alternate");
            addFile(current, node, svg, "image/svg+xml", "alternate");
            addFile(current, node, thumbnail, AdobeLibraryCompositeConstantsInternal.AdobeLibraryRenditionContentType, "rendition");
            current.getRootNode().getDictionary().put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey, now);
            library.getDcxComposite().commitChanges();
        } catch (AdobeDCXException | JSONException e) {
            throw AdobeLibraryUtils.createLibraryError(AdobeLibraryErrorCode.AdobeLibraryErrorSyncWriteFailure, e instanceof AdobeDCXException
                    ? (AdobeDCXException) e : null, archive.getPath(),
                    library.getLibraryId());
        } finally {
            library.unlock();
        }
        AdobeLibraryManager.getSharedInstance().libraryChanged(library);
        return library.getElementWithId(elementId);
    }

    private static void addFile(AdobeDCXCompositeBranch branch, AdobeDCXMutableManifestNode node, File file, String type,
                                String relationship) throws AdobeDCXException {
        if (file != null) {
            branch.addComponent(file.getName(), null, type, relationship, file.getName(), node, file.getPath(), true);
        }
    }
}
