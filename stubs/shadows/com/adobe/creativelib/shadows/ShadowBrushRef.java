// Stands in for the native brush engine: a brush reference. Each handle points at a brush of a
// resolver cache; releasing the handle leaves the brush in the cache.
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.BrushRef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BrushRef.class, isInAndroidSdk = false)
public class ShadowBrushRef {
    /** The brush behind ptr; an unknown or released handle gives an empty brush of no class. */
    static BrushData brush(long ptr) {
        BrushData b = Handles.get(ptr, BrushData.class);
        if (b != null) return b;
        b = new BrushData("");
        b.guid = "";
        b.created = "";
        return b;
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.of(new BrushData(""));
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static String nativeGetName(long ptr) {
        return brush(ptr).name;
    }

    @Implementation
    protected static String nativeGUID(long ptr) {
        return brush(ptr).guid;
    }

    @Implementation
    protected static String nativeToJSON(long ptr) {
        return brush(ptr).json();
    }

    @Implementation
    protected static String nativeClass(long ptr) {
        return brush(ptr).type;
    }

    @Implementation
    protected static String nativeCreationDate(long ptr) {
        return brush(ptr).created;
    }

    @Implementation
    protected static boolean nativeAddGroupMember(long ptr, String group) {
        BrushData b = Handles.get(ptr, BrushData.class);
        return b != null && group != null && b.groups.add(group);
    }

    @Implementation
    protected static boolean nativeRemoveGroupMember(long ptr, String group) {
        return brush(ptr).groups.remove(group);
    }

    @Implementation
    protected static boolean nativeIsGroupMember(long ptr, String group) {
        return brush(ptr).groups.contains(group);
    }

    @Implementation
    protected static int nativeGroupMembersSize(long ptr) {
        return brush(ptr).groups.size();
    }

    @Implementation
    protected static void nativeSetLinkGUIDs(long ptr, String linkGroup, String linkAsset) {
        BrushData b = brush(ptr);
        b.linkGroup = linkGroup == null ? "" : linkGroup;
        b.linkAsset = linkAsset == null ? "" : linkAsset;
    }

    @Implementation
    protected static void nativeClearLink(long ptr) {
        nativeSetLinkGUIDs(ptr, "", "");
    }

    @Implementation
    protected static String nativeLinkGroupGUID(long ptr) {
        return brush(ptr).linkGroup;
    }

    @Implementation
    protected static String nativeLinkAssetGUID(long ptr) {
        return brush(ptr).linkAsset;
    }

    @Implementation
    protected static boolean nativeFullyLoaded(long ptr) {
        return brush(ptr).imagesLoaded;
    }
}
