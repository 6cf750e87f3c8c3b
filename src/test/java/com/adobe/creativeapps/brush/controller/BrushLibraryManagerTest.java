/*
 * Tests of the brush library manager syncing with a cloud kept in a temporary local folder. setUp
 * points CLOUD_DIR at that folder, and install signs in, refreshes the clouds and registers an
 * observer that records each LibraryNotification type in mNotices. syncAndWait drives syncs by
 * waiting for the sync-complete notice there. Persistence tests make a change, sync, uninstall and
 * install again, so what they see comes back from the cloud folder alone. Some tests rewrite or
 * delete a library's manifest.json in that folder, as another device would.
 */
package com.adobe.creativeapps.brush.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrushLibraryManagerTest {

    /**
     * A fresh temporary folder per test that holds the cloud's storage; tearDown deletes it.
     */
    private File mCloud;
    /**
     * Synchronized so the observer's adds and the test's clear and contains calls do not clash;
     * only the notificationType strings are kept, for comparing with the CommonLibraryManager
     * constants.
     */
    private final List<String> mNotices = Collections.synchronizedList(new ArrayList<String>());
    private final Observer mObserver = new Observer() {
        @Override
        public void update(Observable observable, Object notice) {
            if (notice instanceof LibraryNotification) {
                mNotices.add(((LibraryNotification) notice).notificationType);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        mCloud = Files.createTempDirectory("cloud").toFile();
        // Set before any install, so the SDK's local services read and write this folder as the
        // cloud.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, mCloud.getPath());
    }

    @After
    public void tearDown() {
        // Stops the library manager before the property is cleared and the folder removed;
        // deleteQuietly ignores a failed delete.
        BrushApplication.onLogoutOrCloudChange(true);
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_DIR);
        FileUtils.deleteQuietly(mCloud);
    }

    /** Signs in, picks the default cloud and starts the library manager, as the splash screen does. */
    private BrushLibraryManager install() {
        AdobeAuthManager.sharedAuthManager().login();
        // The callbacks are empty: only the refresh itself matters, and idling the main looper
        // lets its posted work finish before the manager is fetched.
        AdobeCloudManager.getSharedCloudManager().refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>() {
            @Override
            public void onCompletion(ArrayList<AdobeCloud> clouds) {
            }
        }, new IAdobeGenericErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException error) {
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        BrushLibraryManager manager = BrushApplication.getBrushLibraryManager();
        // Each install registers mObserver on the manager it gets back, so notices keep arriving
        // after an uninstall and reinstall.
        manager.addObserver(mObserver);
        return manager;
    }

    /** Drops the install: the library manager stops and the app's files are wiped. */
    private void uninstall() throws Exception {
        BrushApplication.onLogoutOrCloudChange(true);
        // Wiping the files directory removes every local copy, so a later install can only rebuild
        // libraries from the cloud folder.
        FileUtils.cleanDirectory(BrushApplication.getInstance().getFilesDir());
    }

    /** Lets a running sync finish, then syncs once more: a sync asked for while one runs is dropped. */
    private void syncAndWait(BrushLibraryManager manager) throws Exception {
        for (int round = 0; round < 2; round++) {
            // Cleared first so waitFor sees this round's sync-complete notice and not one left
            // from an earlier sync.
            mNotices.clear();
            manager.sync();
            waitFor(CommonLibraryManager.kSyncCompleteNotification);
        }
    }

    private void waitFor(String notice) throws Exception {
        // Returns once the notice is recorded; idling the main looper then runs whatever the
        // manager posted alongside it.
        Wait.until(() -> mNotices.contains(notice));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<AdobeLibraryComposite> libraries) {
        List<String> names = new ArrayList<>();
        for (AdobeLibraryComposite library : libraries) {
            names.add(library.getName());
        }
        // Sorted, so comparisons don't depend on the order in which the manager lists libraries.
        Collections.sort(names);
        return names;
    }

    @Test
    public void libraryFilledInOneInstallIsBackInAFreshOne() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        // restoreDefaultBrushes returns how many brushes it added; that exact count must survive
        // the reinstall.
        int restored = BrushApplication.getInstance().restoreDefaultBrushes(false);
        assertTrue(restored > 0);
        syncAndWait(manager);
        uninstall();

        manager = install();
        syncAndWait(manager);
        // After the reinstall the current library is the default one again, filled from the cloud.
        AdobeLibraryComposite library = manager.getCurrentLibrary();
        assertEquals(CommonLibraryManager.DEFAULT_LIB_NAME, library.getName());
        ArrayList<AdobeLibraryElement> brushes = library.getElements();
        assertEquals(restored, brushes.size());
        // One-element array so the anonymous callback can hand the path back; Wait.until is given
        // path[0] to wait for the callback to fill it.
        final String[] path = new String[1];
        library.getFilePathForRepresentation(library.getPrimaryRepresentationForElement(brushes.get(0)),
                new IAdobeGenericCompletionCallback<String>() {
                    @Override
                    public void onCompletion(String result) {
                        path[0] = result;
                    }
                }, new IAdobeGenericErrorCallback<AdobeLibraryException>() {
                    @Override
                    public void onError(AdobeLibraryException error) {
                    }
                }, null);
        Wait.until(() -> path[0]);
        // A non-empty file shows the brush's content came back, not only its entry in the library.
        assertTrue(new File(path[0]).length() > 0);
    }

    @Test
    public void libraryCreatedRenamedAndDeletedComesBackThatWay() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        AdobeLibraryComposite kept = manager.createLibrary("Kept");
        // Both are created and synced first, so they exist in the cloud before being renamed or
        // deleted.
        AdobeLibraryComposite doomed = manager.createLibrary("Doomed");
        syncAndWait(manager);
        assertTrue(manager.renameLibrary(kept, "Renamed"));
        mNotices.clear();
        // Making a library current is announced as a bulk update: started and then finished must
        // be the first two notices after the clear.
        manager.setCurrentLibrary(doomed);
        assertEquals(Arrays.asList(CommonLibraryManager.kBulkLibraryUpdateStarted, CommonLibraryManager.kBulkLibraryUpdateFinished),
                mNotices.subList(0, 2));
        // Deletes the library that is current at that moment.
        assertTrue(manager.deleteLibrary(doomed.getLibraryId()));
        syncAndWait(manager);
        uninstall();

        manager = install();
        syncAndWait(manager);
        // Only the default and the renamed library return: the rename and the deletion both
        // reached the cloud.
        assertEquals(Arrays.asList(CommonLibraryManager.DEFAULT_LIB_NAME, "Renamed"), names(manager.getLibraries()));
    }

    @Test
    public void aFinishedSyncIsAnnouncedBesideTheDelegate() throws Exception {
        // Records every notice posted under the sync-finished ID on the SDK's local notification
        // center.
        final List<Object> finished = Collections.synchronizedList(new ArrayList<Object>());
        Observer listener = new Observer() {
            @Override
            public void update(Observable observable, Object notice) {
                finished.add(notice);
            }
        };
        // Registered before the sync so its finish isn't missed; the finally removes it so it
        // can't outlive this test.
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeLibraryManagerSyncFinishedNotification, listener);
        try {
            syncAndWait(install());
            Wait.until(() -> !finished.isEmpty());
        } finally {
            AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeLibraryManagerSyncFinishedNotification, listener);
        }
    }

    @Test
    public void aLibrarySharedWithTheUserIsLeftWhileAnOwnedOneIsCurrent() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        AdobeLibraryComposite shared = manager.createLibrary("Shared");
        syncAndWait(manager);
        File manifest = cloudManifest(shared.getLibraryId());
        // Rewrites the cloud manifest as another device would: collaboration becomes
        // SHAREDWITHUSER and the etag changes, so the next sync reads a newer version.
        JSONObject sharedWithUser = new JSONObject(FileUtils.readFileToString(manifest, StandardCharsets.UTF_8));
        sharedWithUser.put("collaboration", AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER.name()).put("etag", "shared");
        FileUtils.writeStringToFile(manifest, sharedWithUser.toString(), StandardCharsets.UTF_8);
        syncAndWait(manager);
        // After the sync the manager reports the library as shared with the user, and the owned
        // default library is the current one.
        assertEquals(AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER, manager.getLibraryById(shared.getLibraryId()).getCollaboration());
        assertEquals(CommonLibraryManager.DEFAULT_LIB_NAME, manager.getCurrentLibrary().getName());

        // Deleting a library shared with the user succeeds and drops it from the list, leaving
        // only the default one.
        assertTrue(manager.deleteLibrary(shared.getLibraryId()));
        assertEquals(Arrays.asList(CommonLibraryManager.DEFAULT_LIB_NAME), names(manager.getLibraries()));
    }

    @Test
    public void brushRemovedFromTheLibraryStaysRemovedInAFreshInstall() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        int restored = BrushApplication.getInstance().restoreDefaultBrushes(false);
        syncAndWait(manager);
        // The first element's id is kept to look it up after the reinstall.
        String removed = manager.getCurrentLibrary().getElements().get(0).getElementId();
        assertTrue(manager.deleteElement(removed));
        syncAndWait(manager);
        uninstall();

        manager = install();
        syncAndWait(manager);
        AdobeLibraryComposite library = manager.getCurrentLibrary();
        assertEquals(restored - 1, library.getElements().size());
        // getElementWithId returns null for the removed id: the deletion came back from the cloud,
        // not the brush.
        assertEquals(null, library.getElementWithId(removed));
    }

    @Test
    public void unreachableCloudFolderIsASyncIssueUntilItComesBack() throws Exception {
        // CLOUD_DIR points at a subfolder that does not exist yet, so cloud access fails until it
        // is made.
        File missing = new File(mCloud, "share");
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, missing.getPath());
        BrushLibraryManager manager = install();
        manager.sync();
        // The failed sync is reported as a sync issue rather than a completion.
        waitFor(CommonLibraryManager.kSyncIssueNotification);

        mNotices.clear();
        assertTrue(missing.mkdir());
        // No sync() call follows: 31 seconds of main-looper time let the manager try again on its
        // own, and the folder now existing lets that sync complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(CommonLibraryManager.kSyncCompleteNotification);
    }

    /** The manifest of a library in the cloud folder, as another device sees it. */
    private File cloudManifest(String libraryId) {
        // The cloud keeps each library under the default cloud's GUID, at
        // assets/adobe-libraries/<library id>/manifest.json.
        File cloud = new File(mCloud, AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        return new File(cloud, "assets/adobe-libraries/" + libraryId + "/manifest.json");
    }

    @Test
    public void localChangeAndChangeFromAnotherDeviceAreMerged() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        int restored = BrushApplication.getInstance().restoreDefaultBrushes(false);
        syncAndWait(manager);
        AdobeLibraryComposite library = manager.getCurrentLibrary();
        File manifest = cloudManifest(library.getLibraryId());
        JSONObject renamed = new JSONObject(FileUtils.readFileToString(manifest, StandardCharsets.UTF_8));
        // The library is renamed in the cloud, and before the next sync an element is deleted
        // locally.
        renamed.put("name", "Renamed elsewhere").put("etag", "other-device");
        FileUtils.writeStringToFile(manifest, renamed.toString(), StandardCharsets.UTF_8);

        assertTrue(manager.deleteElement(library.getElements().get(0).getElementId()));
        syncAndWait(manager);
        uninstall();

        manager = install();
        syncAndWait(manager);
        // After the reinstall both changes hold: the remote name and one element fewer.
        assertEquals("Renamed elsewhere", manager.getCurrentLibrary().getName());
        assertEquals(restored - 1, manager.getCurrentLibrary().getElements().size());
    }

    @Test
    public void libraryDeletedFromTheCloudIsDeletedHere() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        AdobeLibraryComposite other = manager.createLibrary("Other");
        syncAndWait(manager);
        // Removing the library's whole folder from the cloud is a deletion made elsewhere; the
        // next sync must drop the library locally.
        FileUtils.deleteDirectory(cloudManifest(other.getLibraryId()).getParentFile());
        syncAndWait(manager);
        assertEquals(null, manager.getLibraryById(other.getLibraryId()));
        assertEquals(Arrays.asList(CommonLibraryManager.DEFAULT_LIB_NAME), names(manager.getLibraries()));
    }

    @Test
    public void defaultBrushesAreSeededOnlyOnTheFirstLaunchOfTheAccount() throws Exception {
        BrushLibraryManager manager = install();
        syncAndWait(manager);
        // On the account's first launch, detection seeds the default brushes into the current
        // library; the wait ends once it holds any.
        manager.startFirstLaunchDetection();
        final BrushLibraryManager seeding = manager;
        Wait.until(() -> !seeding.getCurrentLibrary().getElements().isEmpty());
        int seeded = manager.getCurrentLibrary().getElements().size();
        assertTrue(seeded > 0);
        syncAndWait(manager);
        uninstall();

        manager = install();
        syncAndWait(manager);
        // On a fresh install of the same account detection runs again and must add nothing.
        manager.startFirstLaunchDetection();
        final CountDownLatch detected = new CountDownLatch(1);
        // A task queued on a new storage session counts the latch down; the test takes its running
        // as the point where detection's work is done, and fails if that takes over 60 seconds.
        new AdobeStorageSession("drain").execute(new Runnable() {
            @Override
            public void run() {
                detected.countDown();
            }
        });
        assertTrue(detected.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The count equals what the first launch seeded, so no second seeding happened.
        assertEquals(seeded, manager.getCurrentLibrary().getElements().size());
    }
}
