package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.content.res.Resources;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;

public class AdobeLocalizedMgr
{
    /**
     * 
     * @param resourceId The resourceId
     * @return The loaded string
     */
    public static String getLocalizedString(int resourceId)
    {
        // Get the context from the applicationcontextholder
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        Resources res = context.getResources();
        return res.getString(resourceId);
    }
}
