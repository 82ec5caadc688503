/*
 * Computes an uppercase MD5 request signature. A key is built by chaining MD5 over the uppercased
 * user plus pwd, then the json's "seed", then auth. It is appended as "&key=" to a sorted,
 * URL-encoded query string of the json's fields, and the whole text is hashed.
 */
package com.syviren.msg.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.syviren.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class SignUtil {
    public static String getSign(JSONObject json, JSONObject other) {

        String user = other.getString("user");
        String pwd = other.getString("pwd");
        String auth = other.getString("auth");

        pwd = MD5Util.MD5Encode((user.toUpperCase() + pwd), "");
        String key = MD5Util.MD5Encode((pwd + json.getString("seed")), "");
        key = MD5Util.MD5Encode((key + auth), "");
        String signSource = urlEncode(json) + "&key=" + key;

        return MD5Util.MD5Encode(signSource, "").toUpperCase();
    }

    private static String urlEncode(JSONObject jsonObject) {
        // Serializing with sorted fields and reparsing in order makes the loop visit keys
        // alphabetically, so {"b":2,"a":"x y"} yields "a=x+y&b=2".
        String data = JSONObject.toJSONString(jsonObject, SerializerFeature.MapSortField);
        LinkedHashMap<String, Object> map = JSONObject.parseObject(data, LinkedHashMap.class, Feature.OrderedField);
        String result = "";
        for (String key : map.keySet()) {
            // Signature fields are skipped so the sign never covers itself.
            if ("sign".equals(key) || "sign_type".equals(key)) {
                continue;
            }

            if (!"".equals(result))
                result += "&";

            try {
                // URLEncoder uses form encoding, so spaces become "+".
                result += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(map.get(key).toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
