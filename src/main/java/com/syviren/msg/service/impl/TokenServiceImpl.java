/*
 * Answers a token-request message by reading device_num, trans_type and trans_value from the
 * body's "content" object and passing them to amiStsCom.getToken. The reply is unwrapped through
 * two nested envelopes, each with its own "state" field. The method always returns a JSON string
 * holding "state" and "data": the token on success, otherwise the failing state with its text.
 */
package com.syviren.msg.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.syviren.build.rocketmq.IMessageProcessorCmd;
import com.syviren.msg.com.AMIStsCom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 0914-获取token
 */
@Service
public class TokenServiceImpl implements IMessageProcessorCmd {
    private static final Logger logger = LoggerFactory.getLogger(TokenServiceImpl.class);
    @Autowired
    AMIStsCom amiStsCom;

    public String process(JSONObject msgBody) {
        logger.debug(msgBody.toString());
        JSONObject result = new JSONObject();
        // Default answer, returned unchanged when getToken returns null or when any exception is
        // caught, such as a missing "content" object.
        result.put("state", -100000);
        result.put("data", "unknow error.");
        try {
            JSONObject content = msgBody.getJSONObject("content");
            String device_num = content.getString("device_num");
            String trans_type = content.getString("trans_type");
            String trans_value = content.getString("trans_value");

            JSONObject root = amiStsCom.getToken(device_num, trans_type, trans_value);
            if (root == null) {
                return result.toString();
            }

            Integer state = root.getInteger("state");
            // Comparing the Integer with 0 unboxes it, so a reply without "state" throws
            // NullPointerException and ends in the default answer.
            if (state != 0) {
                //失败
                result.put("state", state);
                result.put("data", root.getString("data"));
                return result.toString();
            }

            // The outer "data" holds an inner reply whose own failures carry their text in
            // "message" rather than "data".
            JSONObject response = root.getJSONObject("data");
            state = response.getInteger("state");
            if (state != 0) {
                //失败
                result.put("state", state);
                result.put("data", response.getString("message"));
                return result.toString();
            }

            // Both states were 0, so "data" now carries the token string itself.
            result.put("state", 0);
            result.put("data", response.getString("token"));
        } catch (Exception e) {
            logger.error("0914:", e);
        }
        logger.info("0914获取token - {}", result);
        return result.toString();
    }
}
