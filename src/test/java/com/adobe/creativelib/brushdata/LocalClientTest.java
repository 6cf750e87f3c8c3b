package com.adobe.creativelib.brushdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.adobe.creativelib.brushengine.Parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap texture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < w / 2; x++) b.setPixel(x, h / 2, Color.RED);
        return b;
    }

    @Test
    public void savedBrushLoadsBackFromItsArchiveAndFromDisk() throws Exception {
        ResolverCache cache = new ResolverCache();
        LocalClient client = new LocalClient(cache);
        String dataPath = tmp.newFolder("app1").getPath();
        client.setDataPath(dataPath);

        String guid = RibbonBrushRef.create(cache);
        RibbonBrushRef ribbon = RibbonBrushRef.get(cache, guid);
        ribbon.setName("Leaf");
        ribbon.SetDiameter(40f);
        ribbon.SetEnded(true);
        assertTrue(ribbon.getTexture().setRGBAData(texture(30, 20)));
        ribbon.release();
        BrushRef brush = cache.getBrushByGUID(guid);
        String group = client.groupGUID();
        assertTrue(brush.addGroupMember(group));
        assertFalse(brush.addGroupMember(group));
        brush.release();

        final AtomicReference<String> saved = new AtomicReference<>();
        client.saveNewBrush(guid, saved::set);
        for (int i = 0; i < 500 && saved.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(guid, saved.get());
        String archive = client.archiveBrush(guid);
        client.release();
        cache.release();

        // a later process, with its own data folder, gets the brush through the archive
        ResolverCache cache2 = new ResolverCache();
        LocalClient client2 = new LocalClient(cache2);
        client2.setDataPath(tmp.newFolder("app2").getPath());
        LocalClient.LoadMetaDataResult result = client2.loadMetaDataFromArchive(null, archive, false);
        assertEquals(guid, result.GUID);
        assertFalse(result.alreadyExists);
        assertTrue(client2.loadMetaDataFromArchive(null, archive, false).alreadyExists);
        BrushRef loaded = cache2.getBrushByGUID(guid);
        assertEquals("Leaf", loaded.getName());
        assertEquals("ribbonBrush", loaded.getType());
        assertTrue(loaded.isGroupMember(group));
        Bitmap back = RibbonBrushRef.get(cache2, guid).getTexture().createBitmap();
        assertEquals(30, back.getWidth());
        assertEquals(Color.RED, back.getPixel(0, 10));
        assertEquals(Color.WHITE, back.getPixel(20, 10));

        // and the saved settings come back as the parameters the renderer reads
        Parameters params = new Parameters();
        assertTrue(client2.setParamsFromGUID(params, cache2, guid, 2f));
        assertTrue(params.readIsString("mode", "ended"));
        assertEquals(80f, params.readNumberF("width", 0f), 0f);
        assertEquals(30 * 20 * 4, params.readImage("maintexture").getSize());

        // the brush folder of the first process loads in a fresh client too
        ResolverCache cache3 = new ResolverCache();
        LocalClient client3 = new LocalClient(cache3);
        client3.setDataPath(dataPath);
        client3.loadAll();
        assertEquals(guid, cache3.getBrushes().get(0).getGUID());
        assertFalse(cache3.getBrushByGUID(guid).fullyLoaded());
        client3.loadImagesByGUID(guid);
        assertTrue(cache3.getBrushByGUID(guid).fullyLoaded());
        // purged textures are read again from disk when the parameters are resolved
        client3.purgeTextureData(0);
        assertFalse(cache3.getBrushByGUID(guid).fullyLoaded());
        Parameters again = new Parameters();
        assertTrue(client3.setParamsFromGUID(again, cache3, guid, 1f));
        assertEquals(30 * 20 * 4, again.readImage("maintexture").getSize());
    }

    @Test
    public void unknownBrushesAndBadArchivesGiveNothing() throws Exception {
        ResolverCache cache = new ResolverCache();
        LocalClient client = new LocalClient(cache);
        client.setDataPath(tmp.getRoot().getPath());
        assertFalse(cache.getBrushByGUID("0000").isValid());
        assertFalse(cache.eraseByGUID("0000"));
        assertNull(RibbonBrushRef.get(cache, "0000").getTexture().createBitmap());
        assertEquals("", client.archiveBrush("0000"));
        assertFalse(client.setParamsFromGUID(new Parameters(), cache, "0000", 1f));

        // a brush of another kind is not found as a vector brush, and has no SVG file
        String guid = BasicSampledBrushRef.create(cache);
        assertNull(VectorBrushRef.get(cache, guid).getSVG());
        assertEquals("", client.svgFilePath(guid));
        assertTrue(new File(client.abrFilePath(guid)).exists());

        File notAnArchive = tmp.newFile("broken.brush");
        try (FileOutputStream out = new FileOutputStream(notAnArchive)) {
            out.write("not a brush".getBytes("UTF-8"));
        }
        assertNull(client.loadMetaDataFromArchive(null, notAnArchive.getPath(), false).GUID);
        assertNotNull(cache.getBrushByGUID(guid).getJSON());
        assertEquals(1, cache.getBrushes().size());

        // links to library elements go with clearAllLinks, the whole cache with clear
        cache.getBrushByGUID(guid).setLinkGUIDs("library", "element");
        cache.clearAllLinks();
        assertEquals("", cache.getBrushByGUID(guid).linkAssetGUID());
        cache.clear();
        assertFalse(cache.getBrushByGUID(guid).isValid());
    }
}
