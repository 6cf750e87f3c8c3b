/*
 * Formats a percentage according to the three-letter ISO language code of the configured locale.
 * Two codes put the sign first with a space, a listed group puts a space before the sign, and all
 * others append it directly. For "50", that gives "% 50", "50 %" or "50%".
 */
package com.adobe.creativeapps.brush.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    public static String getPercentString(String value, Context context){
        Locale current = context.getResources().getConfiguration().locale;
        String language_code = current.getISO3Language().toLowerCase();
        if(language_code.equals("trk") || language_code.equals("tur")){
            return "% "+value;
        }
        else if(language_code.equals("dan") 
        	|| language_code.equals("deu")
            || language_code.equals("fra")
            || language_code.equals("nor")
            || language_code.equals("rus")
            || language_code.equals("sve")){
            return value + " %";
        }
        else{
            return value+"%";
        }
    }
}
