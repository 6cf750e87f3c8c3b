/*
 * Hosts the asset browser notification fragment in a frame container below a toolbar action bar
 * with up navigation. onCreate sets the layout first, then the toolbar and title, then adds a new
 * fragment in a transaction placed on the back stack. Both the up button and back, with at most
 * one back-stack entry, finish the activity. onDestroy tears down the shared
 * AdobeNetworkReachabilityUtil instance that the fragment reads on each refresh.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKActionBarController;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;

public class AdobeAssetViewNotificationV2Activity extends ActionBarActivity {

    private Toolbar _actionBarToolbar;
    /**
     * Frame layout inside activity_asset_browser_notification that receives the fragment.
     */
    private int _containerId = R.id.frame_notification_container;
    private AdobeAssetViewNotificationFragment _notificationFragment;

    private Context context = this;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        // Up closes the activity directly instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_browser_notification);
        setupActionBarCustomFont();
        // Runs after setContentView, because the transaction needs the container view to exist.
        startNotificationFragment();

    }


    private void startNotificationFragment() {
        FragmentManager fm = getSupportFragmentManager();

        _notificationFragment = (AdobeAssetViewNotificationFragment) createNotificationFragment();

        FragmentTransaction ft = fm.beginTransaction();
        // Added with an empty tag, so the fragment cannot be looked up by a meaningful tag later.
        ft.add(_containerId, _notificationFragment, "");
        // The fragment is on the back stack; onBackPressed closes the activity instead of popping
        // this last entry, so no empty container is shown.
        ft.addToBackStack(null);
        ft.commit();
    }

    private Fragment createNotificationFragment() {

        return new AdobeAssetViewNotificationFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroys the shared reachability instance before the superclass teardown; the next
        // getSharedInstance call starts from a new instance.
        AdobeNetworkReachabilityUtil.destorySharedInstance();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // With one entry (the fragment added in startNotificationFragment) or none, the activity
        // finishes; deeper stacks pop normally.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void setupActionBarCustomFont() {
        _actionBarToolbar = (Toolbar) findViewById(R.id.actionbar_toolbar);

        // Sets the title on the content view before the toolbar becomes the support action bar.
        AdobeCSDKActionBarController.setTitle(findViewById(android.R.id.content), getResources().getString(R.string.notification_title));

        setSupportActionBar(_actionBarToolbar);

        if (null != _actionBarToolbar) {
            _actionBarToolbar.setBackgroundResource(R.drawable.actionbar_border);
        }
        // Relies on setSupportActionBar having installed a bar; a missing toolbar view would leave
        // getSupportActionBar null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
