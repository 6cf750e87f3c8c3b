// Stands in for the native brush engine: one brush of the resolver cache, and its own format on
// disk. A saved brush is a folder holding brush.json and PNG images (texture, thumbnail, tooltip)
// and, for a vector brush, brush.svg; an archive is a zip of those same files.
package com.adobe.creativelib.shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BrushData {
    static final String JSON = "brush.json", TEXTURE = "texture.png", THUMBNAIL = "thumbnail.png",
            TOOLTIP = "tooltip.png", SVG = "brush.svg";

    String guid, type, name = "", tags = "", created, svg, linkGroup = "", linkAsset = "";
    final Set<String> groups = new LinkedHashSet<>();
    final Map<String, Object> settings = new TreeMap<>();
    final Img texture = new Img(0, 0, 4), thumbnail = new Img(0, 0, 4), tooltip = new Img(0, 0, 4);
    /** Folder the brush was saved to in full or read from; its images are read from there on demand. */
    File dir;
    boolean imagesLoaded = true;

    BrushData(String type) {
        this.type = type;
        guid = UUID.randomUUID().toString().toUpperCase(Locale.US);
        created = now();
    }

    /** A new brush of the given class in the cache behind cachePtr; returns its GUID. */
    static String create(long cachePtr, String type) {
        BrushData b = new BrushData(type);
        ShadowResolverCache.cache(cachePtr).brushes.put(b.guid, b);
        return b.guid;
    }

    /** A handle to the brush of that GUID and class, or 0. */
    static long get(long cachePtr, String guid, String type) {
        BrushData b = ShadowResolverCache.cache(cachePtr).get(guid);
        return b != null && b.type.equals(type) ? Handles.of(b) : 0;
    }

    /** A handle to the brush's texture (0), thumbnail (1) or tooltip (2). */
    static long image(long ptr, int which) {
        BrushData b = Handles.get(ptr, BrushData.class);
        if (b == null) return 0;
        b.loadImages();
        return Handles.of(which == 0 ? b.texture : which == 1 ? b.thumbnail : b.tooltip);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    float num(String key, float dflt) {
        Object v = settings.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : dflt;
    }

    boolean bool(String key) {
        return Boolean.TRUE.equals(settings.get(key));
    }

    String json() {
        try {
            JSONObject o = new JSONObject();
            o.put("guid", guid).put("class", type).put("name", name).put("tags", tags);
            o.put("creationDate", created).put("linkGroup", linkGroup).put("linkAsset", linkAsset);
            o.put("groups", new JSONArray(groups)).put("settings", new JSONObject(settings));
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static BrushData fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        BrushData b = new BrushData(o.getString("class"));
        b.guid = o.getString("guid");
        b.name = o.optString("name");
        b.tags = o.optString("tags");
        b.created = o.optString("creationDate", b.created);
        b.linkGroup = o.optString("linkGroup");
        b.linkAsset = o.optString("linkAsset");
        JSONArray groups = o.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) b.groups.add(groups.getString(i));
        JSONObject s = o.optJSONObject("settings");
        for (Iterator<String> k = s == null ? null : s.keys(); k != null && k.hasNext(); ) {
            String key = k.next();
            b.settings.put(key, s.get(key));
        }
        b.imagesLoaded = false;
        return b;
    }

    /** The files of this brush, by name; images only when loaded. */
    Map<String, byte[]> files() {
        Map<String, byte[]> f = new HashMap<>();
        f.put(JSON, json().getBytes(StandardCharsets.UTF_8));
        if (imagesLoaded) {
            putPng(f, TEXTURE, texture);
            putPng(f, THUMBNAIL, thumbnail);
            putPng(f, TOOLTIP, tooltip);
        }
        if (svg != null) f.put(SVG, svg.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static void putPng(Map<String, byte[]> f, String name, Img img) {
        byte[] png = img.png();
        if (png != null) f.put(name, png);
    }

    void save(File folder, boolean definitionOnly) throws IOException {
        folder.mkdirs();
        for (Map.Entry<String, byte[]> e : files().entrySet()) {
            if (!definitionOnly || e.getKey().equals(JSON)) Files.write(new File(folder, e.getKey()).toPath(), e.getValue());
        }
        if (!definitionOnly) dir = folder;
    }

    static BrushData read(File folder) throws IOException, JSONException {
        BrushData b = fromJson(new String(Files.readAllBytes(new File(folder, JSON).toPath()), StandardCharsets.UTF_8));
        File svg = new File(folder, SVG);
        if (svg.exists()) b.svg = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        b.dir = folder;
        return b;
    }

    /** Reads the images from the brush folder when they are not in memory. */
    void loadImages() {
        if (imagesLoaded || dir == null) return;
        readPng(TEXTURE, texture);
        readPng(THUMBNAIL, thumbnail);
        readPng(TOOLTIP, tooltip);
        imagesLoaded = true;
    }

    private void readPng(String name, Img into) {
        File f = new File(dir, name);
        try {
            if (f.exists()) into.set(Img.fromPng(Files.readAllBytes(f.toPath())));
        } catch (IOException e) {
            into.set(0, 0, 4, new byte[0]);
        }
    }

    /** Drops the images from memory when they can be read again from disk; returns the bytes freed. */
    int purgeImages() {
        if (!imagesLoaded || dir == null) return 0;
        int freed = texture.data.length + thumbnail.data.length + tooltip.data.length;
        for (Img img : new Img[] {texture, thumbnail, tooltip}) img.set(0, 0, 4, new byte[0]);
        imagesLoaded = false;
        return freed;
    }

    /** Writes the files as a zip, making its folder; its path, or "" when it can't be written. */
    static String zip(File out, Map<String, byte[]> files) {
        out.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(out))) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            return "";
        }
        return out.getPath();
    }

    static Map<String, byte[]> unzip(File in) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (InputStream fin = new FileInputStream(in); ZipInputStream z = new ZipInputStream(fin)) {
            for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = z.read(b)) > 0; ) buf.write(b, 0, n);
                files.put(new File(e.getName()).getName(), buf.toByteArray());
            }
        }
        return files;
    }
}
