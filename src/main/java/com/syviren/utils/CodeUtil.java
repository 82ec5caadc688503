package com.syviren.utils;

import java.util.UUID;

public class CodeUtil {
    /**
     * A unique code; it holds no '_', which splits the Redis keys it ends.
     */
    public static String getEventCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
