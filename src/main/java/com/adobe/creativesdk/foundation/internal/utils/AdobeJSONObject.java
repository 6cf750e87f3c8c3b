/*
 * Wraps an org.json JSONObject parsed from a string. Its getString returns null instead of
 * throwing when the key is missing or the value cannot be read as a string.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeJSONObject
{
    
    JSONObject jsonObject;

    /**
     * Throws JSONException when data is not a valid JSON object.
     */
    public AdobeJSONObject(String data) throws JSONException
    {
        jsonObject = new JSONObject(data);

    }

    public String getString(String id)
    {
        String propValue = null;
        if (jsonObject.has(id))
        {
            try
            {
                propValue = jsonObject.getString(id);
            }
            catch (JSONException e)
            {
                propValue = null;
                e.printStackTrace();
            }
        }
        return propValue;
    }

    public boolean has(String id)
    {
        return jsonObject.has(id);
    }

}
