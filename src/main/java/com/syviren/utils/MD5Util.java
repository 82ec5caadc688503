package com.syviren.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Util {
    /**
     * 32 lower-case hex digits of the text's MD5; an empty or null charset means UTF-8.
     */
    public static String MD5Encode(String text, String charset) {
        Charset cs = charset == null || charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return DigestUtils.md5Hex(text.getBytes(cs));
    }
}
