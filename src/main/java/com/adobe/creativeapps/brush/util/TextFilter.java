/*
 * Strips every character that appears in a fixed block set from a string, keeping all other
 * characters in their original order.
 */
package com.adobe.creativeapps.brush.util;

public class TextFilter {
    private static String blockCharacterSet = "*/<>?\\+=-~`{}[]";

    public static String getFilteredText(String inStr) {
        int N = inStr.length();
        StringBuilder sb = new StringBuilder("");
        for (int c = 0; c < N; c++) {
            final char currentChar = inStr.charAt(c);
            // Example: "a<b>c" becomes "abc".
            if (!blockCharacterSet.contains("" + currentChar)) {
                sb.append(currentChar);
            }
        }
        return sb.toString();
    }
}
