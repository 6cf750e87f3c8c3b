package com.adobe.creativesdk.foundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdobeLibraryManagerTest {

    private File mTemp;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        mTemp = Files.createTempDirectory("libtest").toFile();
        new File(mTemp, "cloud").mkdirs();
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, new File(mTemp, "cloud").getPath());
        AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (AdobeLibraryManager.getSharedInstance().isStarted()) {
            AdobeLibraryManager.getSharedInstance().shutdown();
        }
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_DIR);
        FileUtils.deleteQuietly(mTemp);
    }

    private AdobeLibraryManager start(String root) throws Exception {
        AdobeLibraryStartupOptions options = new AdobeLibraryStartupOptions();
        options._rootFolder = new File(mTemp, root).getPath();
        ArrayList<String> types = new ArrayList<>();
        types.add("application/vnd.adobe.element.brush+dcx");
        options._elementTypesFilter = types;
        options._syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData,
                AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);
        AdobeLibraryManager manager = AdobeLibraryManager.getSharedInstance();
        manager.startupWithOptions(options, new AdobeStorageSession("cloud-1"), new RecordingDelegate(), new Handler(Looper.getMainLooper()));
        return manager;
    }

    private void syncAndWait(AdobeLibraryManager manager) throws Exception {
        mEvents.clear();
        manager.sync();
        for (int i = 0; i < 500 && !mEvents.contains("syncFinished"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("EVENTS " + mEvents);
    }

    @Test
    public void libraryComesBackAfterLocalFilesAreWiped() throws Exception {
        AdobeLibraryManager manager = start("install1");
        AdobeLibraryComposite library = manager.createLibraryWithName("Brushes");
        File archive = new File(mTemp, "b.brush");
        FileUtils.writeStringToFile(archive, "brush-bytes", StandardCharsets.UTF_8);
        AdobeLibraryElement element = AdobeDesignLibraryUtils.addBrush(archive, "Brush 1", "application/vnd.adobe.brush+zip", null, null, null, library);
        assertNotNull(element);
        syncAndWait(manager);
        manager.shutdown();
        FileUtils.deleteQuietly(new File(mTemp, "install1"));

        manager = start("install2");
        syncAndWait(manager);
        assertEquals(1, manager.getLibraries().size());
        final AdobeLibraryComposite back = manager.getLibraries().get(0);
        assertEquals("Brushes", back.getName());
        AdobeLibraryElement brush = back.getElements().get(0);
        assertEquals("Brush 1", brush.getName());
        final String[] path = new String[1];
        back.getFilePathForRepresentation(back.getPrimaryRepresentationForElement(brush), new IAdobeGenericCompletionCallback<String>() {
            @Override
            public void onCompletion(String result) {
                path[0] = result;
            }
        }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {
            @Override
            public void onError(AdobeLibraryException error) {
                path[0] = "error " + error;
            }
        }, null);
        for (int i = 0; i < 300 && path[0] == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("brush-bytes", FileUtils.readFileToString(new File(path[0]), StandardCharsets.UTF_8));
    }

    private class RecordingDelegate implements IAdobeLibraryDelegate {
        public void elementWasAdded(AdobeLibraryComposite library, String elementId) { mEvents.add("elementWasAdded"); }
        public void elementWasRemoved(AdobeLibraryComposite library, String elementId) { mEvents.add("elementWasRemoved"); }
        public void elementWasUpdated(AdobeLibraryComposite library, String elementId) { mEvents.add("elementWasUpdated"); }
        public void onSyncError(AdobeLibraryComposite library, AdobeCSDKException error) { mEvents.add("onSyncError " + error); }
        public void onSyncProgress(AdobeLibraryComposite library, long progress) { }
        public void libraryWasAdded(AdobeLibraryComposite library) { mEvents.add("libraryWasAdded"); }
        public boolean libraryPreDelete(String libraryId) { mEvents.add("libraryPreDelete"); return true; }
        public void libraryWasDeleted(String libraryId) { mEvents.add("libraryWasDeleted"); }
        public void libraryWasUnshared(String libraryId) { mEvents.add("libraryWasUnshared"); }
        public void libraryWasUpdated(AdobeLibraryComposite library) { mEvents.add("libraryWasUpdated"); }
        public void syncStarted() { mEvents.add("syncStarted"); }
        public void syncFinished() { mEvents.add("syncFinished"); }
        public void syncUnavailable(AdobeNetworkReachability.AdobeNetworkStatusCode status) { mEvents.add("syncUnavailable " + status); }
        public void syncAvailable(AdobeNetworkReachability.AdobeNetworkStatusCode status) { mEvents.add("syncAvailable " + status); }
    }
}
