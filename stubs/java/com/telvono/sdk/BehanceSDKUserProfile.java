// Stand-in for the social-profile SDK's user profile: name, work and place of the user, read from
// and written to JSON by the local profile store of BehanceSDK.
package com.telvono.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class BehanceSDKUserProfile {

    /** A named place (city, state or country). */
    public static class Place {
        private final String mDisplayName;

        Place(String displayName) {
            mDisplayName = displayName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }
    }

    private final JSONObject mData;

    BehanceSDKUserProfile(JSONObject data) {
        mData = data;
    }

    JSONObject toJSON() {
        return mData;
    }

    public String getFirstName() {
        return mData.optString("firstName", null);
    }

    public String getLastName() {
        return mData.optString("lastName", null);
    }

    void setName(String firstName, String lastName) throws JSONException {
        mData.put("firstName", firstName);
        mData.put("lastName", lastName);
    }

    public String getOccupation() {
        return mData.optString("occupation", null);
    }

    public String getCompany() {
        return mData.optString("company", null);
    }

    public Place getCity() {
        return place("city");
    }

    public Place getState() {
        return place("state");
    }

    public Place getCountry() {
        return place("country");
    }

    public String getProfileImageUrl() {
        return mData.optString("profileImageUrl", null);
    }

    private Place place(String key) {
        String name = mData.optString(key, null);
        return name == null ? null : new Place(name);
    }
}
