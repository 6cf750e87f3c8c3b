/*
 * Lets the user pick which cloud the app works against, then applies that choice. On resume it
 * fills a RecyclerView from a static cached cloud list. When that cache is null, it fetches the
 * list from AdobeCloudManager.refreshClouds behind a cancelable progress dialog, and onStop drops
 * the cache again. A tap does one of three things: it finishes (same cloud, opened from the
 * profile view), it syncs libraries and waits for an Observer notification before switching, or it
 * switches at once through doCloudChange. When the activity was not opened from the profile view,
 * leaving with back logs the user out, and a completed change opens camera capture instead of
 * finishing.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.controller.CloudListAdapter;
import com.adobe.creativeapps.brush.controller.LibraryNotification;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativeapps.brush.util.CCLogoutCallbackHandler;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CloudPickerActivity extends BrushBaseActivity implements CloudListAdapter.CloudClickListener, Observer
{
    /**
     * Intent extra key read by wasLaunchedFromProfile and doCloudChange. A missing bundle or key
     * counts as false, which selects the path that logs out on back and launches camera capture
     * after a change.
     */
    public static final String LAUNCH_FROM_PROFILE_VIEW = "launchFromProfileView";

    private static final String T = CloudPickerActivity.class.getSimpleName();
    private static final boolean L_D = false;
    private static final boolean L_E = false;

    /**
     * Static and not final: when true, a change made from the profile view waits for a library
     * sync before the cloud is switched.
     */
    private static boolean SYNC_ON_CLOUD_CHANGE = true;

    /**
     * Shared by every instance through setCloudCache and clearCloudCache. When non-null, onResume
     * skips both the network refresh and the progress dialog.
     */
    private static ArrayList<AdobeCloud> sCachedCloudList;
    private Toolbar mToolbar;
    private RecyclerView cloudsListView;
    /**
     * The same list instance is handed to the adapter in onCreate, so updateClouds refills it in
     * place. Replacing the reference would leave the adapter showing the old list.
     */
    private ArrayList<AdobeCloud> _availableClouds;
    private CloudListAdapter cloudsListAdapter;
    /**
     * Set on each tap and read by doCloudChange, which resets it to null after applying it.
     */
    private AdobeCloud selectedCloud;
    /**
     * Default cloud captured in each onResume; onBackPressed compares against it to report whether
     * the choice changed.
     */
    private AdobeCloud preDefaultCloud;
    private AlertDialogPro syncDialog;
    private ProgressDialogPro mProgressDialogPro;

    /**
     * The result is RESULT_OK only when the default cloud differs from the one seen at resume,
     * including a change from none to some cloud. For example, null before and null now gives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed()
    {
        AdobeCloud currentCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        if (preDefaultCloud == null ? currentCloud != null : !preDefaultCloud.isStrictlyEqual(currentCloud))
            setResult(Activity.RESULT_OK);
        else
            setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        // Outside the profile flow, leaving by back also logs out through CreativeCloudSource,
        // after the result has been set.
        if (!wasLaunchedFromProfile())
            CreativeCloudSource.getInstance().logout(new CCLogoutCallbackHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_picker);

        mToolbar = (Toolbar) findViewById(R.id.cloud_picker_toolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar arrow routes through onBackPressed, so it sets the same result and runs the
        // same logout rule as the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        cloudsListView = (RecyclerView) findViewById(R.id.clouds_listView);

        _availableClouds = new ArrayList<AdobeCloud>();

        // The adapter is told whether the screen came from the profile view. It holds
        // _availableClouds by reference and is refreshed by updateClouds.
        cloudsListAdapter = new CloudListAdapter(this, _availableClouds, wasLaunchedFromProfile());
        cloudsListAdapter.setCloudClickListener(this);

        cloudsListView.setLayoutManager(new LinearLayoutManager(this));
        cloudsListView.setAdapter(cloudsListAdapter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Dropping the shared cache here means the next onResume fetches the clouds again instead
        // of reusing the earlier list.
        clearCloudCache();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Captured before any tap, so onBackPressed can tell whether the default changed during
        // this visit.
        preDefaultCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();

        // The spinner is shown only when a network refresh is about to happen; updateClouds
        // dismisses it.
        if (sCachedCloudList == null)
        {
            mProgressDialogPro = ProgressDialogPro.show(this, null, getString(R.string.cc_loading_message), false);
            mProgressDialogPro.setCancelable(true);
            // Cancelling the spinner closes the picker entirely instead of leaving an empty list
            // on screen.
            mProgressDialogPro.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    CloudPickerActivity.this.finish();
                }
            });
        }

        updateCloudList();
    }

    private void updateClouds(ArrayList<AdobeCloud> clouds)
    {
        // Copies element by element into the adapter's list instead of reassigning it. An empty
        // input leaves the list empty and still dismisses the spinner.
        _availableClouds.clear();
        for (AdobeCloud cloud : clouds)
        {
            _availableClouds.add(cloud);
        }
        if (mProgressDialogPro != null)
        {
            mProgressDialogPro.dismiss();
        }
        cloudsListAdapter.notifyDataSetChanged();
    }

    private void updateCloudList()
    {
        if (sCachedCloudList == null)
        {
            // The fetched list is not stored in sCachedCloudList, so each resume without a cache
            // fetches again. The Handler is created on the calling thread, which is the UI thread
            // when called from onResume.
            AdobeCloudManager.getSharedCloudManager().refreshClouds(new IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>>()
                                                                    {
                                                                        @Override
                                                                        public void onCompletion(ArrayList<AdobeCloud> requestResult)
                                                                        {
                                                                            updateClouds(requestResult);
                                                                        }
                                                                    }, new IAdobeGenericErrorCallback<AdobeCSDKException>()
                                                                    {
                                                                        @Override
                                                                        public void onError(AdobeCSDKException error)
                                                                        {
                                                                        }
                                                                    }, new android.os.Handler()
            );
        } else
        {
            // On the cached path the list is filled synchronously and no spinner was shown.
            updateClouds(sCachedCloudList);
        }
    }

    private void displayNoInternetConnectionDialog()
    {
        // Both buttons pass a null listener, so either one only closes the dialog.
        new AlertDialogPro.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.verify_internet_connectivity)
                .setNegativeButton(R.string.IDS_DESIGN_LIBRARY_CREATE_CANCEL, null)
                .setPositiveButton(R.string.IDS_DESIGN_LIBRARY_ACCEPT, null).show();
    }

    private void syncOnCloudChange()
    {
        // The observer is registered before sync starts, so the completion and failure
        // notifications reach update.
        BrushApplication.getBrushLibraryManager().addObserver(this);
        BrushApplication.getBrushLibraryManager().sync();
        // The dialog stays up until update dismisses it. Cancelling it or pressing its button only
        // unregisters the observer, so doCloudChange never runs and the default cloud stays as it
        // was.
        syncDialog = new AlertDialogPro.Builder(this)
                .setTitle(getString(R.string.sync_libraries))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        BrushApplication.getBrushLibraryManager().removeObserver(CloudPickerActivity.this);
                    }
                })
                .setPositiveButton(getString(R.string.IDS_DESIGN_LIBRARY_DECLINE), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        BrushApplication.getBrushLibraryManager().removeObserver(CloudPickerActivity.this);
                    }
                })
                .show();
    }

    private void doCloudChange()
    {
        BrushLibraryManager brushLibraryManager = BrushApplication.getBrushLibraryManager();
        // The current library id is saved before the cloud switches, so setCurrentLibrary can
        // restore it after the library manager is reinitialised below.
        if (brushLibraryManager != null && brushLibraryManager.getCurrentLibrary() != null)
        {
            BrushAppSettingsManager.setDefaultLibraryId(brushLibraryManager.getCurrentLibrary().getLibraryId());
        }
        // Order matters here: the manager's default is set first and then read back to persist its
        // GUID in app settings.
        AdobeCloudManager.getSharedCloudManager().setDefaultCloud(selectedCloud);
        selectedCloud = null;
        BrushAppSettingsManager.setDefaultCloud(getApplicationContext(), AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());

        Bundle extras = getIntent().getExtras();
        boolean launchFromProfile = false;
        if (extras != null)
        {
            launchFromProfile = extras.getBoolean(LAUNCH_FROM_PROFILE_VIEW, false);
        }
        BrushApplication.onLogoutOrCloudChange(false);
        // From the profile view the change ends here. Otherwise the user profile singleton is
        // fetched, the library manager is re-initialised and pointed at the saved library, and
        // camera capture is launched.
        if (launchFromProfile)
        {
            finish();
        } else
        {
            UserProfileHandler.getSharedInstance();
            BrushApplication.getBrushLibraryManager().init();
            BrushApplication.getBrushLibraryManager()
                    .setCurrentLibrary(BrushAppSettingsManager.defaultLibraryId());
            Navigator.launchCameraCaptureActivity(this);
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only the two notification type strings below act, and other types are ignored. Each path
        // dismisses the sync dialog and unregisters first, so a later notification cannot apply
        // the change twice.
        if (data instanceof LibraryNotification)
        {
            LibraryNotification notification = (LibraryNotification) data;
            if (notification.notificationType.equals("SyncCompleteNotification"))
            {
                syncDialog.dismiss();
                BrushApplication.getBrushLibraryManager().removeObserver(this);
                doCloudChange();
            }
            if (notification.notificationType.equals("librarySyncIssue"))
            {
                syncDialog.dismiss();
                BrushApplication.getBrushLibraryManager().removeObserver(this);
                displayNoInternetConnectionDialog();
            }
        }
    }

    @Override
    public void onCloudClicked(AdobeCloud cloud)
    {
        selectedCloud = cloud;

        // Re-picking the current default from the profile view just closes the screen. Outside the
        // profile flow, even the same cloud goes through doCloudChange, which re-initialises
        // libraries and opens camera capture.
        AdobeCloud defaultCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();

        if (defaultCloud != null && defaultCloud.isStrictlyEqual(cloud) && wasLaunchedFromProfile())
        {
            finish();
        } else
        {
            // Only the profile flow with SYNC_ON_CLOUD_CHANGE set waits for a sync; every other
            // case switches immediately.
            if (wasLaunchedFromProfile() && SYNC_ON_CLOUD_CHANGE)
            {
                syncOnCloudChange();
            } else
            {
                doCloudChange();
            }
        }
    }

    private boolean wasLaunchedFromProfile()
    {
        // Reads the extra on each call rather than caching it; no extras or no key gives false.
        boolean launchFromProfile = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            launchFromProfile = extras.getBoolean(LAUNCH_FROM_PROFILE_VIEW, false);
        }
        return launchFromProfile;
    }

    /**
     * Lets another screen prefill the list so the next resume shows it without a spinner; onStop
     * clears it again.
     */
    public static void setCloudCache(ArrayList<AdobeCloud> cacheList)
    {
        sCachedCloudList = cacheList;
    }

    public static void clearCloudCache()
    {
        sCachedCloudList = null;
    }
}
