package com.adobe.creativeapps.brush.activity;

/**
 * Base of the settings screens; each names itself for the view-load analytics.
 */
public abstract class SettingsBaseActivity extends BrushBaseActivity {

    /**
     * Declared abstract again so that every settings screen must supply its own name.
     */
    @Override
    public abstract String getActivityName();
}
