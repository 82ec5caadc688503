package com.syviren.build.rocketmq;

import com.alibaba.fastjson.JSONObject;

/**
 * Processes one command message and returns its JSON reply.
 */
public interface IMessageProcessorCmd {
    String process(JSONObject msgBody);
}
