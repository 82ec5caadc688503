package com.syviren.msg.utils;

/**
 * Codes of the sys_msg rows.
 */
public class CodeUtil {
    public static String getMsgCode() {
        return com.syviren.utils.CodeUtil.getEventCode();
    }
}
