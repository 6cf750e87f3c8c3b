/*
 * Inflates a banner layout and later writes a message into it. onCreateView keeps the parent
 * container so that setMessage can find the message TextView through it.
 */
package com.adobe.creativesdk.foundation.internal.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

public class AdobeCommonPopupBannerViewFragment extends Fragment
{
    ViewGroup _fragmentContainer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.adobe_common_popup_bannerview, container, false);
        _fragmentContainer = container;
        return rootView;
    }

    /**
     * Does nothing until onCreateView has stored a container. The message must be non-null because
     * toCharArray is called on it, and the whole string is set.
     */
    public void setMessage(final String message)
    {
        // here we should set the text on the message
        if (_fragmentContainer != null)
        {
            TextView textview = (TextView) _fragmentContainer.findViewById(R.id.adobe_common_popup_banner_message);
            textview.setText(message.toCharArray(), 0, message.length());
        }
    }
}
