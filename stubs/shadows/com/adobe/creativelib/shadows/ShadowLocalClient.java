// Stands in for the native brush engine: the local brush client. It keeps the brushes of its
// resolver cache on disk under <data path>/brushes/<GUID>/ (see BrushData for the format) and
// reads and writes brush archives (a zip of such a folder).
package com.adobe.creativelib.shadows;

import com.adobe.creativelib.brushdata.LocalClient;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each client is a Client holding its resolver cache and a data path that starts as ".". An
 * unknown handle gets a fresh Client with an empty cache that is never stored, so a data path set
 * through it is lost. Loading a folder adds the brush to the shared cache unless its GUID is
 * already there, and then the cached brush is kept. The lowMemoryDevice and infoAlreadyExists
 * arguments are ignored.
 */
@Implements(value = LocalClient.class, isInAndroidSdk = false)
public class ShadowLocalClient {
    static final class Client {
        final ShadowResolverCache.Cache cache;
        String dataPath = ".";

        Client(ShadowResolverCache.Cache cache) {
            this.cache = cache;
        }

        File folder(String guid) {
            return new File(new File(dataPath, "brushes"), guid);
        }

        BrushData load(File folder) {
            try {
                BrushData b = BrushData.read(folder);
                BrushData known = cache.brushes.putIfAbsent(b.guid, b);
                return known != null ? known : b;
            } catch (IOException | JSONException e) {
                return null;
            }
        }
    }

    private static Client client(long ptr) {
        Client c = Handles.get(ptr, Client.class);
        return c != null ? c : new Client(new ShadowResolverCache.Cache());
    }

    @Implementation
    protected static long nativeCreate(long resolverCache, boolean lowMemoryDevice) {
        return Handles.of(new Client(ShadowResolverCache.cache(resolverCache)));
    }

    @Implementation
    protected static void nativeDelete(long ptr) {
        Handles.free(ptr);
    }

    @Implementation
    protected static void nativeSetDataPath(long ptr, String path) {
        client(ptr).dataPath = path;
    }

    @Implementation
    protected static String nativeGroupGUID(long ptr) {
        byte[] key = ("local brushes " + client(ptr).dataPath).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(key).toString().toUpperCase(Locale.US);
    }

    /** Loads the brush saved in the folder at path (or whose brush.json is at path). */
    @Implementation
    protected static String nativeLoadMetaDataFromPath(long ptr, String path, boolean infoAlreadyExists) {
        File f = new File(path);
        BrushData b = client(ptr).load(f.isDirectory() ? f : f.getParentFile());
        return b == null ? null : b.guid;
    }

    /**
     * Fills result with the GUID of the brush in the archive, or leaves it null for a file that is
     * not a brush archive; alreadyExists tells that the brush was loaded or saved before. A new
     * brush is unpacked to its folder and loaded into the cache.
     */
    @Implementation
    protected static void nativeLoadMetaDataFromArchive(long ptr, String path, boolean infoAlreadyExistsOnDisk,
            LocalClient.LoadMetaDataResult result) {
        Client c = client(ptr);
        try {
            Map<String, byte[]> files = BrushData.unzip(new File(path));
            byte[] json = files.get(BrushData.JSON);
            if (json == null) return;
            String guid = BrushData.fromJson(new String(json, StandardCharsets.UTF_8)).guid;
            File folder = c.folder(guid);
            result.alreadyExists = c.cache.get(guid) != null || new File(folder, BrushData.JSON).exists();
            if (!result.alreadyExists && !infoAlreadyExistsOnDisk) {
                folder.mkdirs();
                for (Map.Entry<String, byte[]> e : files.entrySet()) {
                    Files.write(new File(folder, e.getKey()).toPath(), e.getValue());
                }
            }
            if (c.cache.get(guid) == null && c.load(folder) == null) return;
            result.GUID = guid;
        } catch (IOException | JSONException e) {
            result.GUID = null;
        }
    }

    @Implementation
    protected static void nativeSaveNewBrush(long ptr, String guid) {
        save(ptr, guid, false);
    }

    @Implementation
    protected static void nativeSaveBrushDefinition(long ptr, String guid) {
        save(ptr, guid, true);
    }

    private static File save(long ptr, String guid, boolean definitionOnly) {
        Client c = client(ptr);
        BrushData b = c.cache.get(guid);
        if (b == null) return null;
        try {
            b.save(c.folder(guid), definitionOnly);
            return c.folder(guid);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static void nativeLoadAll(long ptr) {
        File[] folders = new File(client(ptr).dataPath, "brushes").listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) client(ptr).load(folders[i]);
    }

    @Implementation
    protected static void nativeRemoveAll(long ptr) {
        delete(new File(client(ptr).dataPath, "brushes"));
    }

    @Implementation
    protected static void nativeRemoveBrushByGUID(long ptr, String guid) {
        if (guid != null && !guid.isEmpty()) delete(client(ptr).folder(guid));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }

    /** Drops images of saved brushes from memory until those left take at most maxBytes. */
    @Implementation
    protected static void nativePurgeTextureData(long ptr, int maxBytes) {
        List<BrushData> brushes;
        synchronized (client(ptr).cache.brushes) {
            brushes = new ArrayList<>(client(ptr).cache.brushes.values());
        }
        long total = 0;
        for (BrushData b : brushes) total += b.texture.data.length + b.thumbnail.data.length + b.tooltip.data.length;
        for (int i = 0; i < brushes.size() && total > maxBytes; i++) total -= brushes.get(i).purgeImages();
    }

    @Implementation
    protected static void nativeLoadImagesByGUID(long ptr, String guid) {
        BrushData b = client(ptr).cache.get(guid);
        if (b != null) b.loadImages();
    }

    /** Writes the brush to one archive file beside the brush folders; "" for an unknown brush. */
    @Implementation
    protected static String nativeArchiveBrush(long ptr, String guid) {
        Client c = client(ptr);
        BrushData b = c.cache.get(guid);
        if (b == null) return "";
        b.loadImages();
        File archive = new File(c.dataPath, guid + ".brush");
        return BrushData.zip(archive, b.files());
    }

    /** A sampled brush as a file of its own: a zip of its definition and its texture. */
    @Implementation
    protected static String nativeABRFilePath(long ptr, String guid) {
        Client c = client(ptr);
        BrushData b = c.cache.get(guid);
        if (b == null || !b.type.equals("sampledBrush")) return "";
        b.loadImages();
        Map<String, byte[]> files = new HashMap<>(b.files());
        files.keySet().retainAll(java.util.Arrays.asList(BrushData.JSON, BrushData.TEXTURE));
        File abr = new File(c.folder(guid), "brush.abr");
        return BrushData.zip(abr, files);
    }

    @Implementation
    protected static String nativeSVGFilePath(long ptr, String guid) {
        Client c = client(ptr);
        BrushData b = c.cache.get(guid);
        if (b == null || b.svg == null) return "";
        File svg = new File(c.folder(guid), BrushData.SVG);
        try {
            svg.getParentFile().mkdirs();
            Files.write(svg.toPath(), b.svg.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return "";
        }
        return svg.getPath();
    }

    /** Fills the parameters the renderer and the app read from the brush's saved settings. */
    @Implementation
    protected static boolean nativeSetParamsFromGUID(long ptr, long param, long resolverCache, String guid, float size,
            long cachedTexture) {
        // The client handle is not used here: the brush comes from the resolver cache passed in,
        // and size only scales the saved diameter, whose default is 64.
        BrushData b = ShadowResolverCache.cache(resolverCache).get(guid);
        if (b == null || Handles.get(param, Map.class) == null) return false;
        b.loadImages();
        Map<String, Object> p = ShadowParameters.params(param);
        Img cached = Handles.get(cachedTexture, Img.class);
        Img tex = cached != null && !cached.isEmpty() ? cached : b.texture.as(4);
        p.put("guid", b.guid);
        p.put("maintexture", tex);
        p.put("sourceaspect", tex.w == 0 ? 0f : (float) tex.h / tex.w);
        p.put("width", b.num("diameter", 64) * size);
        p.put("ustart", b.num("leftEdge", 25));
        p.put("uend", b.num("rightEdge", 75));
        p.put("version", b.num("version", 1));
        p.put("monochrome", b.texture.ch == 1 || !b.type.equals("ribbonBrush"));
        if (b.type.equals("ribbonBrush")) {
            p.put("mode", b.bool("ended") ? "ended" : "ribbon");
            p.put("wrapmode", new String[] {"mirror", "repeat", "stretch"}[(int) b.num("wrapMode", 1) % 3]);
            p.put("split", (int) b.num("splitMode", 0));
            p.put("noise", b.num("noise", 0));
            p.put("antialiase", b.num("vignette", 1));
            p.put("fade", b.bool("fade"));
            p.put("taper", b.bool("taper"));
            p.put("opacity", b.num("flow", 100));
            p.put("velocityopacity", b.num("velocityFlow", 0));
            p.put("velocitywidth", b.num("velocityWidth", 0));
            p.put("pressureopacity", b.num("pressureFlow", 0));
            p.put("pressurewidth", b.num("pressureWidth", 0));
        } else if (b.type.equals("sampledBrush")) {
            int angle = (int) b.num("angleControl", 0);
            p.put("mode", "splat");
            p.put("spacing", b.num("spacing", 100));
            p.put("rotate", angle == 6);
            p.put("rotateinitial", angle == 5);
            p.put("randrotation", b.num("angleJitter", 0) * 360f / 100f);
            p.put("randopacity", b.num("flowJitter", 0));
            p.put("randsize", b.num("sizeJitter", 0));
            p.put("randposition", b.num("scatterJitter", 0));
            p.put("randpositionxy", b.bool("scatterBothAxes"));
            p.put("pspressurewidth", b.num("sizeControl", 0) == 2);
            p.put("pspressureopacity", b.num("flowControl", 0) == 2);
            p.put("targetapplication", String.valueOf(b.settings.get("targetApplication")));
            p.put("minwidth", b.num("minWidth", 0));
        } else {
            p.put("mode", "vector");
            p.put("wrapmode", "stretch");
            p.put("aipressurewidth", b.num("minWidth", 100));
            if (b.svg != null) p.put("svgpath", b.svg);
        }
        return true;
    }
}
