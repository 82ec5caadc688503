/*
 * Entry point for sending an event-typed message described by JSON parameters.
 */
package com.syviren.msg.service;

import com.alibaba.fastjson.JSONObject;

public interface MsgListService {

    public void sendMsg(String eventType, String source, JSONObject params);

}
