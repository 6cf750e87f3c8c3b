// Stand-in for the social-profile SDK's URL helper. The user profile (entitlement) service can't be
// had here, so its address names no host: a request for it fails at once, before anything is
// contacted, and the requesting task reports that failure.
package com.telvono.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class BehanceSDKUrlUtil {

    public static final String GET_ADOBE_USER_PROFILE = "/api/profile";

    private BehanceSDKUrlUtil() {
    }

    /** Appends name=value to the URL's query string, the value URL-encoded if asked. */
    public static String appendQueryStringParam(String url, String name, String value, boolean encode) {
        String text = value == null ? "" : value;
        if (encode) {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return url + (url.contains("?") ? "&" : "?") + name + "=" + text;
    }
}
