/*
 * Builds the About screen: the app's version name, a feature list, a usage-report switch, a
 * learn-more link and three legal links. Each link opens its URL in whatever app handles a view
 * intent. The feature rows come from two parallel arrays of string resources, and the switch keeps
 * AppAnalytics' stored setting and its session in step. The options menu is emptied on each
 * prepare, so no menu items show on this screen.
 */
package com.adobe.creativeapps.brush.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;

public class AboutAppFragment extends Fragment {

    private SwitchCompat sendUsageReportsSwitch;
    private TextView learnMore;
    private LinearLayout featuresView;
    private ClickableSpan  learnMoreURL;
    /**
     * Titles pair by index with featuresDescriptionList; the loop runs over this array and indexes
     * the other with the same index, so both must be the same length.
     */
    private int[] featuresList = {
            R.string.IDS_CREATIVE_CLOUD_ENTERPRISE_TITLE,
            R.string.IDS_USER_FRIENDLY_TITLE,
            R.string.IDS_IMAGE_CAPTURE_TITLE,
            R.string.IDS_STYLE_AND_REFINE_TITLE,
            R.string.IDS_PREVIEW_TITLE,
            R.string.IDS_CREATIVE_CLOUD_LIBRARIES_TITLE};

    private int[] featuresDescriptionList = {
            R.string.IDS_CREATIVE_CLOUD_ENTERPRISE_TEXT,
            R.string.IDS_USER_FRIENDLY_TEXT,
            R.string.IDS_IMAGE_CAPTURE_TEXT,
            R.string.IDS_STYLE_AND_REFINE_TEXT,
            R.string.IDS_PREVIEW_TEXT,
            R.string.IDS_CREATIVE_CLOUD_LIBRARIES_TEXT};
    private View termsOfUse;
    private  View privacyPolicy;
    private View thirdPartyNotices;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_about_app, container, false);


        try {
            // Reads the version name of this app's own package; if the lookup throws, the version
            // view keeps its layout text.
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView version = (TextView) rootView.findViewById(R.id.product_version);
            version.setText(pinfo.versionName);
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }

        featuresView = (LinearLayout) rootView.findViewById(R.id.featuresView);
        for(int i=0;i<featuresList.length;i++){
            View v = View.inflate(getActivity(), R.layout.features_list_item, null);
            TextView featureName = (TextView) v.findViewById(R.id.featureName);
            TextView featureDescription = (TextView) v.findViewById(R.id.featureDescription);
            featureName.setText(featuresList[i]);
            featureDescription.setText(featuresDescriptionList[i]);
            featuresView.addView(v);
            // Dividers go only between rows, so six features get five dividers.
            if(i!=featuresList.length-1){
                View mDivider = View.inflate(getActivity(), R.layout.feature_list_divider, null);
                featuresView.addView(mDivider);
            }
        }

        sendUsageReportsSwitch = (SwitchCompat) rootView.findViewById(R.id.sendUsageReportsSwitch);

        // Shows the stored analytics setting when the view is built.
        sendUsageReportsSwitch.setChecked(AppAnalytics.SendUserReports());

        final Context context = getActivity();

        sendUsageReportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean newIsChecked) {
                // The switch's reported new state is not used; the stored setting is flipped
                // instead, so each change toggles the stored value.
                boolean isChecked = false;

                if(!AppAnalytics.SendUserReports()) {
                    isChecked = true;
                }

                AppAnalytics.SetSendUserReports(isChecked);

                // Stopping or starting the analytics session follows the new stored value.
                if(!isChecked)
                    AppAnalytics.stopAnalyticsSession(context);
                else
                    AppAnalytics.startAnalyticsSession(context);
                // Re-syncs the switch with the stored value; CompoundButton only calls its
                // listener when the state changes, so setting an equal value does not re-enter
                // this method.
                sendUsageReportsSwitch.setChecked(isChecked);
            }
        });

        learnMore = (TextView) rootView.findViewById(R.id.usageReportLearnMore);
        // The trailing space separates the plain text from the link text.
        String learnMoreTxt = this.getResources().getString(R.string.IDS_USAGE_REPORT_LEARN_MORE)+" ";
        String learnMoreUrlTxt = this.getResources().getString(R.string.IDS_LEARN_MORE);

        SpannableString  learnMoreString = new SpannableString (learnMoreTxt + learnMoreUrlTxt);
        // The link starts where the prefix ends: a 20-character prefix including its space and a
        // 10-character link give 30 - 10 = 20.
        int learnMoreUrlStart = learnMoreString.length() - learnMoreUrlTxt.length();

        // The plain part is coloured from a colour resource, passed through a hex string back to a
        // colour; the link part gets a fixed colour.
        learnMoreString.setSpan(new ForegroundColorSpan(Color.parseColor("#"+Integer.toHexString(getResources().getColor(R.color.settings_light_text)))), 0, learnMoreUrlStart, 0);
        learnMoreString.setSpan(new ForegroundColorSpan(Color.parseColor("#00B699")), learnMoreUrlStart, learnMoreString.length(), 0);

        learnMoreURL = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getString(R.string.IDS_URL_LEARN_MORE));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super stops ClickableSpan from applying its link
                // colour and underline, so the colour span above stays visible and no underline is
                // drawn.
                ds.setUnderlineText(false);
            }
        };

        learnMoreString.setSpan(learnMoreURL, learnMoreUrlStart, learnMoreString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        learnMore.setText(learnMoreString);
        // LinkMovementMethod is what lets taps on the clickable span reach its onClick.
        learnMore.setMovementMethod(LinkMovementMethod.getInstance());

        termsOfUse = rootView.findViewById(R.id.termsOfUse);
        privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        thirdPartyNotices = rootView.findViewById(R.id.thirdPartyNotices);

        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.IDS_URL_TERMS_OF_USE));
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.IDS_URL_PRIVACY_POLICY));
            }
        });

        thirdPartyNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.IDS_URL_THIRD_PARTY_NOTICES));
            }
        });
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Clears after super, so menu items added elsewhere are removed before the menu shows.
        menu.clear();
    }

    protected void openUrl(String url) {
        // Builds a view intent from the parsed URL and leaves the choice of app to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
