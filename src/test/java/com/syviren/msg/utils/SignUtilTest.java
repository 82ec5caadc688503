/*
 * Pins SignUtil.getSign to one known uppercase MD5 for a fixed request and credential object, so a
 * change in field order, encoding, the skipped sign field or key chaining breaks it.
 */
package com.syviren.msg.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class SignUtilTest {

    @Test
    void signsTheSortedFieldsWithTheChainedKey() {
        JSONObject json = JSONObject.parseObject("{\"seed\":\"7\",\"name\":\"a b\",\"sign\":\"x\",\"amount\":\"10\"}");
        JSONObject other = JSONObject.parseObject("{\"user\":\"alice\",\"pwd\":\"pw\",\"auth\":\"tok\"}");
        // key = md5(md5(md5("ALICEpw") + "7") + "tok"); sign = MD5("amount=10&name=a+b&seed=7&key=" + key)
        assertEquals("2802A9BEEED66B9400F11CFCACEE6E16", SignUtil.getSign(json, other));
    }
}
