/*
 * Base for the app's activities. It applies Calligraphy fonts, records a view-load analytics event
 * on every resume and shows a one-time snack bar described by intent extras.
 * generateMessageSnackBundle builds the keys that displaySnackBar reads. onResume passes
 * getIntent's extras to displaySnackBar, which afterwards sets the intent's flag to false so the
 * same message is not shown again. onNewIntent replaces the stored intent so that the newest
 * extras are the ones read. Subclasses react to the snack bar's height through two empty hooks,
 * and can use moveView to shift their views.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativeapps.brush.BrushBundle;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.util.BrushConstants;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

// The BrushBaseActivity
//
// Common base for activities in the app
public abstract class BrushBaseActivity extends AppCompatActivity {

    protected static final int ANIMATION_DURATION = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void enableStrictMode() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        // The tracked name is the local class name with "activity." removed, so
        // "activity.BrushCaptureActivity" becomes "BrushCaptureActivity". It is tracked before
        // super.onResume runs.
        AppAnalytics.trackViewLoadEvent(getActivityName().replace("activity.", ""));
        super.onResume();
        // A null extras bundle skips the snack bar entirely; otherwise the flag inside the extras
        // decides whether anything is shown.
        if(getIntent().getExtras() != null) {
            displaySnackBar(getIntent().getExtras());
        }
    }

    public Bundle generateMessageSnackBundle(final String message) {
        // An anonymous subclass whose instance initializer puts the three keys; the capacity of 3
        // matches those three puts.
        BrushBundle brushBundle = new BrushBundle(3) {{
            putBoolean("DISPLAY_SNACK_BAR", true);
            putString("SNACK_BAR_TYPE", "MESSAGE_SNACK_BAR");
            putString("SNACK_BAR_MESSAGE", message);
        }};
        return brushBundle.getBundle();
    }

    public void displaySnackBar(final Bundle extras) {
        // The key has to be present and its value true; a missing key or a false value shows
        // nothing.
        if(extras.containsKey("DISPLAY_SNACK_BAR") && extras.getBoolean("DISPLAY_SNACK_BAR")) {
            Snackbar snackbar =  Snackbar.with(getApplicationContext())
                    .text(extras.getString("SNACK_BAR_MESSAGE"))
                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .textTypeface(BrushConstants.getAdobeCleanLightTypeface(this))
                    .animation(true)
                    .dismissAnimation(true)
                    .swipeToDismiss(true)
                    .eventListener(new EventListener() {
                        @Override
                        public void onShow(Snackbar snackbar) {
                            // The snack bar's height is passed to the hooks so that subclasses can
                            // shift their views by that amount.
                            onSnackBarMessageShown(snackbar.getHeight());
                        }

                        @Override
                        public void onShowByReplace(Snackbar snackbar) {

                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismiss(Snackbar snackbar) {
                            onSnackBarMessageDismissed(snackbar.getHeight());
                        }

                        @Override
                        public void onDismissByReplace(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismissed(Snackbar snackbar) {

                        }
                    });
            // SNACK_BAR_TYPE has to be present, because switching on a null String throws
            // NullPointerException.
            switch (extras.getString("SNACK_BAR_TYPE")) {
                case "URL_SNACK_BAR":
                        snackbar = snackbar.actionLabel(extras.getString(extras.getString("SNACK_BAR_ACTION_TEXT")))
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    // The URL is read from the extras only when the action is
                                    // tapped.
                                    openUrl(extras.getString("SNACK_BAR_URL"));
                                }
                            });
                    break;

                case "MESSAGE_SNACK_BAR":
                // Message snack bars and any unknown type get no action button.
                default :
                    //Nothing additional
            }
            SnackbarManager.show(snackbar, this);
        }
        // Runs whether or not a snack bar was shown and writes false into the current intent, so
        // the next onResume finds the flag off.
        getIntent().putExtra("DISPLAY_SNACK_BAR", false);
    }

    protected void moveView(View view, float deltaX, float deltaY) {
        // The cast requires the parent layout to give MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // A positive delta shrinks the margin, and the result is truncated: a bottom margin of 40
        // with deltaY 10.5 becomes (int) 29.5 = 29.
        marginLayoutParams.bottomMargin = (int)(marginLayoutParams.bottomMargin - deltaY);
        marginLayoutParams.rightMargin = (int)(marginLayoutParams.rightMargin - deltaX);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Empty hooks that displaySnackBar's listener calls with the snack bar height; subclasses
     * override them as needed.
     */
    protected void onSnackBarMessageDismissed(int height) {
        //To be implemented by sub classes
    }

    protected void onSnackBarMessageShown(int height) {
        //To be implemented by sub classes
    }

    protected void openUrl(String url) {
        Intent urlActionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Unlike GatherSubAppsEOLActivity.openUrlLinkInBrowser, this method does not catch
        // exceptions from startActivity.
        startActivity(urlActionIntent);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first launching intent, and
        // onResume would read stale extras.
        setIntent(intent);
    }

    public String getActivityName(){
        // The name is relative to the app package, for example "activity.BrushCaptureActivity",
        // which onResume then trims.
        return getLocalClassName();
    }
}
