package com.adobe.creativeapps.brush.util;

import java.util.UUID;

public class UuidUtil {

    /**
     * this method generates UUID
     * @return UUID String
     * */
    public static String getUUID() {
        // Random (version 4) UUID, rendered as the 36-char hyphenated string.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
